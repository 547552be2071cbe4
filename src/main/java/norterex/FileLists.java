/*
 * Stores a collection of files as a list of path strings under one settings key, and rebuilds File
 * objects from such a list.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class FileLists {

    private FileLists() {
    }

    public static void writeFiles(@NotNull SettingsWriter writer, @NotNull String key, @NotNull Collection<?> files) {
        final List<String> paths = new ArrayList<>();
        for (final Object file : files) {
            // Each element must be a File; any other type fails with a ClassCastException.
            paths.add(((File) file).getPath());
        }
        writer.writeStrings(key, paths);
    }

    @NotNull
    public static List<File> readFiles(@NotNull SettingsReader reader, @NotNull String key) throws SettingsException {
        final List<String> paths = new ArrayList<>();
        reader.readStrings(key, paths);
        final List<File> files = new ArrayList<>();
        for (final String path : paths) {
            // Each path is turned back into a File exactly as written, so relative paths stay
            // relative.
            files.add(new File(path));
        }
        return files;
    }
}
