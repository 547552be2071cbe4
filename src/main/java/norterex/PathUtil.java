/*
 * Works on slash-separated path strings without touching the file system. Every method first
 * reduces its input through split, which turns backslashes into slashes and drops empty segments,
 * so results never carry leading, trailing or doubled separators. normalize rejoins those
 * segments, and the other methods build on it. No method resolves "." or "..", so these stay as
 * ordinary segments.
 */
package norterex;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class PathUtil {
    private PathUtil() {
    }

    @NotNull
    public static String normalize(@NotNull String path) {
        final StringBuilder builder = new StringBuilder();
        for (String segment : split(path)) {
            if (builder.length() > 0) {
                builder.append('/');
            }
            builder.append(segment);
        }
        return builder.toString();
    }

    @NotNull
    public static List<String> split(@NotNull String path) {
        final List<String> segments = new ArrayList<String>();
        for (String segment : path.replace('\\', '/').split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    public static int getSegmentCount(@NotNull String path) {
        return split(path).size();
    }

    @NotNull
    public static String join(@NotNull String parent, @NotNull String child) {
        final String a = normalize(parent);
        final String b = normalize(child);
        // An empty parent is the root, so the child is returned alone; join("a/", "") gives "a"
        // with no trailing slash.
        if (a.isEmpty()) {
            return b;
        }
        return b.isEmpty() ? a : a + "/" + b;
    }

    @NotNull
    public static String basename(@NotNull String path) {
        final String normalized = normalize(path);
        // With no slash, lastIndexOf gives -1 and the whole string is the name: "a/b/c" gives "c",
        // and "c" gives "c".
        return normalized.substring(normalized.lastIndexOf('/') + 1);
    }

    @NotNull
    public static String getParent(@NotNull String path) {
        final String normalized = normalize(path);
        final int index = normalized.lastIndexOf('/');
        // A single segment has the root "" as its parent.
        return index < 0 ? "" : normalized.substring(0, index);
    }

    @NotNull
    public static String head(@NotNull String path) {
        final String normalized = normalize(path);
        final int index = normalized.indexOf('/');
        return index < 0 ? normalized : normalized.substring(0, index);
    }

    @NotNull
    public static String tail(@NotNull String path) {
        final String normalized = normalize(path);
        final int index = normalized.indexOf('/');
        return index < 0 ? "" : normalized.substring(index + 1);
    }

    /**
     * With strict set, a path is not its own child. The root "" contains every path; otherwise the
     * parent plus "/" must prefix the child, so "ab" is not under "a" but "a/b" is.
     */
    public static boolean isChildPath(@NotNull String path, @NotNull String parent, boolean strict) {
        final String child = normalize(path);
        final String base = normalize(parent);
        if (child.equals(base)) {
            return !strict;
        }
        return base.isEmpty() || child.startsWith(base + "/");
    }

    @NotNull
    public static String relativize(@NotNull String parent, @NotNull String path) {
        final String base = normalize(parent);
        final String child = normalize(path);
        // Fails for a path outside the parent; equal paths are accepted and give "".
        if (!isChildPath(child, base, false)) {
            throw new IllegalArgumentException(path + " is not within " + parent);
        }
        if (base.isEmpty()) {
            return child;
        }
        // Cuts the parent and its slash: relativize("a", "a/b/c") gives "b/c".
        return child.equals(base) ? "" : child.substring(base.length() + 1);
    }

    @NotNull
    public static String toPath(@NotNull String url) {
        // A hierarchical URI gives its path part, normalized so that its leading slash goes. Text
        // that is not a valid URI, or a URI with no path, is normalized as it stands.
        try {
            final String path = new URI(url).getPath();
            if (path != null) {
                return normalize(path);
            }
        }
        catch (URISyntaxException ignored) {
        }
        return normalize(url);
    }

    public static boolean pathsMatch(@NotNull String a, @NotNull String b) {
        final List<String> aSegments = split(a);
        final List<String> bSegments = split(b);
        if (aSegments.size() != bSegments.size()) {
            return false;
        }
        for (int i = 0; i < aSegments.size(); i++) {
            final String x = aSegments.get(i);
            final String y = bSegments.get(i);
            if (!x.equals(y) && !x.equals("*") && !y.equals("*")) {
                return false;
            }
        }
        return true;
    }
}
