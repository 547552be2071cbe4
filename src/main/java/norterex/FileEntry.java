/*
 * Concrete status entry for one file. It adds the scanned node, the index attributes, tracked and
 * read-only flags, size and modification time to the path data of AbstractFileEntry. sameFileState
 * decides whether two scans describe an unchanged file: it compares the paths first, with contexts
 * matched by root path only, and then each of these fields. FileStateFactory uses it as its file
 * comparator.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actual file status within the repository.
 */
final class FileEntry extends AbstractFileEntry implements FileRecord {

  public static boolean sameFileState(FileEntry fileEntry1, FileEntry fileEntry2) {
    // Two nulls count as the same state; exactly one null never does.
    if (fileEntry1 == null) {
      return fileEntry2 == null;
    }
    if (fileEntry2 == null) {
      return false;
    }

    // The false flag means entries from different handles over the same root can still match.
    if (!AbstractFileEntry.sameEntry(fileEntry1, fileEntry2, false)) {
      return false;
    }

    if (!FileNode.same(fileEntry1.node, fileEntry2.node)) {
      return false;
    }

    if (!DirstateEntry.isSameAs(fileEntry1.attributes, fileEntry2.attributes)) {
      return false;
    }

    if (fileEntry1.tracked != fileEntry2.tracked) {
      return false;
    }

    if (fileEntry1.readOnly != fileEntry2.readOnly) {
      return false;
    }

    if (fileEntry1.size != fileEntry2.size) {
      return false;
    }

    if (fileEntry1.modifiedTime != fileEntry2.modifiedTime) {
      return false;
    }
    return true;
  }

  private final long size;
  private final long modifiedTime;
  private final FileNode node;
  private final DirstateEntry attributes;

  private final boolean tracked;

  private final boolean readOnly;

  public FileEntry(@NotNull FilePath identity, @NotNull FilePath otherRef,
      @NotNull FilePath alternateRef, RepositoryHandle context,
      @NotNull FileNode newNode, DirstateEntry attributes, boolean tracked, boolean readOnly,
      long size, long modifiedTime) {
    super(identity, otherRef, alternateRef, context);
    this.node = newNode;
    this.attributes = attributes;
    this.tracked = tracked;
    this.readOnly = readOnly;
    this.size = size;
    this.modifiedTime = modifiedTime;
  }

  /**
   * Returns false whatever flags the entry was built with.
   */
  public boolean isConflicted() {
    return false;
  }

  @Override
  public boolean isTracked() {
    return tracked;
  }

  @Override
  public boolean isReadOnly() {
    return readOnly;
  }

  @Override
  public long getSize() {
    return size;
  }

  @Nullable
  @Override
  public Date getDate() {
    // A time of zero or less yields no date. For example, 0 gives null and 1000 gives a Date one
    // second after the epoch, while getTimestamp returns the raw value in both cases.
    return modifiedTime > 0 ? new Date(modifiedTime) : null;
  }

  @Override
  @NotNull
  public FileNode getNode() {
    return node;
  }

  @Override
  public DirstateEntry getAttributes() {
    return attributes;
  }

  @NotNull
  @Override
  public FileStatus getStatus() {
    // The status is taken from the node, not stored separately.
    return node.getStatus();
  }

  @NotNull
  @Override
  public FilePath getFile() {
    return getIdentity();
  }

  @NotNull
  @Override
  public StateHandle getState() {
    // Uses the identity side of the entry (original = false).
    return toState(false);
  }

  @Override
  public long getTimestamp() {
    return modifiedTime;
  }

  @Override
  public String toString() {
    return "File " + getIdentity();
  }
}
