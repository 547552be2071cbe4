/*
 * Carries the file an event is about; the file is fixed at construction.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class FileEvent {
    private final File file;

    public FileEvent(@NotNull File file) {
        this.file = file;
    }

    @NotNull
    public File getFile() {
        return file;
    }
}
