/*
 * A file tree item for a conflicted file that holds its conflict status; isConflict always reports
 * true, which the icon provider, tree filter and selection listener branch on.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ConflictNode extends FileItem {
    private FileStatus3 status;

    public ConflictNode(@NotNull RepositoryEntry2 file, @NotNull FileStatus3 status) {
        super(file);
        this.status = status;
    }

    public boolean isConflict() {
        return true;
    }

    @NotNull
    public FileStatus3 getStatus() {
        return this.status;
    }
}
