/*
 * Status record for one file, fixed at construction: the path before and after (from and to),
 * staged and duplicate flags, an index status, a working-tree status, a size and a modification
 * time. The constructor checks that from, to and the working-tree status are non-null; the index
 * status may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FileStatus2
{
  private final FilePath from;
  private final FilePath to;
  private final boolean staged;
  private final boolean duplicate;
  private final IndexStatus indexStatus;
  private final StatusFlags workingTreeStatus;
  private final long size;
  private final long modifiedTime;

  public FileStatus2(@NotNull FilePath from, @NotNull FilePath to, boolean staged, boolean duplicate, IndexStatus indexStatus, @NotNull StatusFlags workingTreeStatus, long size, long modifiedTime)
  {
    if (from == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); } if (to == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); } if (workingTreeStatus == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    }
    this.from = from;
    this.to = to;
    this.staged = staged;
    this.duplicate = duplicate;
    this.indexStatus = indexStatus;
    this.workingTreeStatus = workingTreeStatus;
    this.size = size;
    this.modifiedTime = modifiedTime;
  }

  public String toString() {
    // Example: with to "b.txt", from "a.txt" and duplicate set, this gives "b.txt(a.txt)
    // indexStatus = [...] workingTreeStatus=[...]Duplicate!". The parenthesised part appears only
    // when from and to differ, and "Duplicate!" is appended with no space.
    return this.to + (!Objects.equal(this.from, this.to) ? new StringBuilder().append("(").append(this.from).append(")").toString() : "") + " indexStatus = [" + this.indexStatus + "] workingTreeStatus=[" + this.workingTreeStatus + "]" + (this.duplicate ? "Duplicate!" : "");
  }

  @NotNull
  public FilePath getFrom()
  {
    FilePath value = this.from;
    if (value == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }return value;
  }

  @NotNull
  public FilePath getTo() {
    FilePath value = this.to;
    if (value == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }return value;
  }

  public boolean isStaged() {
    return this.staged;
  }

  public boolean isDuplicate() {
    return this.duplicate;
  }

  /**
   * The constructor does not check this value, so it can be null.
   */
  public IndexStatus getIndexStatus() {
    return this.indexStatus;
  }

  @NotNull
  public StatusFlags getWorkingTreeStatus() {
    StatusFlags value = this.workingTreeStatus;
    if (value == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }return value;
  }

  /**
   * Size and time are returned as given; this class sets no unit for either.
   */
  public long getSize() {
    return this.size;
  }

  public long getModifiedTime() {
    return this.modifiedTime;
  }
}
