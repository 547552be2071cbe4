/*
 * Turns paths into display text. A root FilePath becomes "/", and an absolute path at or under the
 * user's home directory gets "~" in place of the home part.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class PathFormatter {

    private PathFormatter() {
    }

    /**
     * Each call makes a new instance; the class keeps no state, so any instance works the same.
     */
    @NotNull
    public static PathFormatter create() {
        return new PathFormatter();
    }

    @NotNull
    public static PathFormatter getInstance() {
        return create();
    }

    @NotNull
    public static String format(@NotNull FilePath path) {
        return path.isRoot() ? "/" : path.toString();
    }

    @NotNull
    public static String shorten(@NotNull String path) {
        final String home = Settings.USER_HOME.getAbsolutePath();
        if (path.equals(home)) {
            return "~";
        }
        // The separator after home is required, so with home /home/u the path /home/u/docs becomes
        // ~/docs while /home/u2 stays unchanged.
        if (path.startsWith(home + File.separator)) {
            return "~" + path.substring(home.length());
        }
        return path;
    }
}
