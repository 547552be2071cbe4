/*
 * Defines a path test that takes a commit, a path and a node kind. It also holds shared matcher
 * instances and a per-instance nesting counter.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class PathMatcher {
    public static final PathMatcher NONE = new NoneMatcher();
    public static final PathMatcher ADMIN_DIR = new AdminDirMatcher();
    public static final PathMatcher DOT_GIT = new DotGitMatcher();
    public static final PathMatcher GIT_ATTRIBUTES = new GitAttributesMatcher();
    public static final PathMatcher GIT_IGNORE = new GitIgnoreMatcher();
    public static final PathMatcher GIT_MODULES = new GitModulesMatcher();
    public static final PathMatcher GIT_SVN_ATTRIBUTES = new GitSvnAttributesMatcher();
    public static final PathMatcher GIT_SVN_EXTERNALS = new GitSvnExternalsMatcher();

    /**
     * Each instance has its own counter, so every user of a shared constant shares that constant's
     * counter. Calls to enter and exit must be paired.
     */
    private int nestingCount = 0;

    protected PathMatcher() {
    }

    public abstract boolean matches(@NotNull CommitStats commit, @NotNull String path, boolean isFile);

    public void enter() {
        nestingCount++;
    }

    public void exit() {
        nestingCount--;
    }

    /**
     * True once enter has been called more times than exit.
     */
    public boolean isNested() {
        return nestingCount > 0;
    }

    /**
     * Combines the .git, admin-directory and top-level .gitmodules matchers with a
     * RegexPathMatcher built from the patterns, added in that order.
     */
    public static PathMatcher fromPatterns(List patterns) {
        CompositePathMatcher pathMatcher = new CompositePathMatcher();
        pathMatcher.add(DOT_GIT);
        pathMatcher.add(ADMIN_DIR);
        pathMatcher.add(GIT_MODULES);
        pathMatcher.add(new RegexPathMatcher(patterns));
        return pathMatcher;
    }
}
