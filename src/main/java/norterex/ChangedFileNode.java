/*
 * A file tree item for a plain, non-conflict change, carrying the file's working-copy state fixed
 * at construction; isConflict always reports false.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ChangedFileNode extends FileItem {
    private final FileState status;

    public ChangedFileNode(@NotNull RepositoryEntry2 file, @NotNull FileState status) {
        super(file);
        this.status = status;
    }

    public boolean isConflict() {
        return false;
    }

    @NotNull
    public FileState getStatus() {
        return this.status;
    }
}
