/*
 * Combines several path matchers into one that matches when any of them does.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Matches a path when one of its matchers does. */
final class CompositePathMatcher extends PathMatcher {
    private final List<PathMatcher> matchers = new ArrayList<PathMatcher>();

    public void add(@NotNull PathMatcher matcher) {
        matchers.add(matcher);
    }

    @Override
    public boolean matches(@NotNull CommitStats commit, @NotNull String path, boolean isFile) {
        // Stops at the first match in the order added. With no matchers, every path is rejected.
        for (PathMatcher matcher : matchers) {
            if (matcher.matches(commit, path, isFile)) {
                return true;
            }
        }
        return false;
    }
}
