package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Matcher that matches paths to a list of {@code Pattern}s.
 */
public class RegexPathMatcher extends PathMatcher {
    private final List patterns;

    /**
     * Create a matcher from a list of Pattern strings.
     *
     * @param patterns list of Pattern strings
     */
    public RegexPathMatcher(List patterns) {
        if (patterns == null) {
            this.patterns = Collections.emptyList();
        }
        else {
            this.patterns = new ArrayList(patterns.size());
            for (String pattern : (List<String>) patterns) {
                this.patterns.add(Pattern.compile(pattern));
            }
        }
    }

    @Override
    public boolean matches(CommitStats commit, @NotNull String path, boolean isFile) {
        for (Pattern pattern : (Iterable<Pattern>) patterns) {
            if (matchesPattern(pattern, path)) {
                return true;
            }
        }

        return false;
    }

    private boolean matchesPattern(@NotNull Pattern pattern, @NotNull String path) {
        return pattern.matcher(path).find();
    }
}
