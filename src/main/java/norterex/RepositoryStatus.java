/*
 * Value holder for one file's state: its two paths, working copy status, dirstate entry and
 * on-disk metadata. Every field is final and set only in the constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RepositoryStatus {

    private final FilePath path;
    private final FilePath repositoryPath;
    private final WorkingCopyStatus wtStatus;
    private final long modifiedTime;
    private final long size;
    private final DirstateEntry entry;
    private final boolean dirty;

    /**
     * In the argument order, dirty comes before modifiedTime and size, unlike the field order.
     */
    public RepositoryStatus(@NotNull FilePath path, @NotNull FilePath repositoryPath, WorkingCopyStatus wtStatus, DirstateEntry entry, boolean dirty, long modifiedTime, long size) {
        this.path = path;
        this.repositoryPath = repositoryPath;
        this.wtStatus = wtStatus;
        this.entry = entry;
        this.dirty = dirty;
        this.modifiedTime = modifiedTime;
        this.size = size;
    }

    @Override
    public String toString() {
        // Prints the path, then the repository path and the status value, as in
        // a(repositoryPath=b;wtStatus=V).
        return this.path + "(repositoryPath=" + this.repositoryPath + ";wtStatus=" + this.wtStatus.getValue() + ")";
    }

    public FilePath getPath() {
        return this.path;
    }

    public FilePath getRepositoryPath() {
        return this.repositoryPath;
    }

    public WorkingCopyStatus getWtStatus() {
        return this.wtStatus;
    }

    public DirstateEntry getEntry() {
        return this.entry;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public long getSize() {
        return this.size;
    }

    public boolean isDirty() {
        return this.dirty;
    }
}
