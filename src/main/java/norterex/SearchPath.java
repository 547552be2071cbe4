/*
 * Holds a process-wide list of extra directories searched for executables in the order they were
 * added. Both methods synchronize on the single instance, and adding a directory twice keeps only
 * its first place.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SearchPath {

    private static final SearchPath instance = new SearchPath();

    private final List<File> directories = new ArrayList<>();

    @NotNull
    public static SearchPath getInstance() {
        return instance;
    }

    public synchronized void add(@NotNull File directory) {
        if (!directories.contains(directory)) {
            directories.add(directory);
        }
    }

    @Nullable
    public synchronized File find(@NotNull String executableName) {
        // The first directory holding an executable file of that name wins; null if none does.
        for (File directory : directories) {
            final File file = new File(directory, executableName);
            if (file.isFile() && file.canExecute()) {
                return file;
            }
        }
        return null;
    }
}
