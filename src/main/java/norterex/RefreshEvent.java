package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Posted when the state of a repository on disk must be read again. */
public final class RefreshEvent {
    @NotNull
    private final File file;
    @NotNull
    private final RefreshMode mode;

    public RefreshEvent(@NotNull File file, @NotNull RefreshMode mode) {
        this.file = file;
        this.mode = mode;
    }

    @NotNull
    public File getFile() {
        return file;
    }

    @NotNull
    public RefreshMode getMode() {
        return mode;
    }
}
