package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file that differs between two commits: its path, kind, the revision it has that state in, how it changed and where it was renamed from. */
public final class FileChange {
  @NotNull
  private final FilePath path;
  @NotNull
  private final TreeEntryKind fileMode;
  @NotNull
  private final ObjectId2 revision;
  @NotNull
  private final ModificationType statusType;
  @Nullable
  private final Rename renameInfo;

  public FileChange(@NotNull FilePath path, @NotNull TreeEntryKind fileMode, @NotNull ObjectId2 revision, @NotNull ModificationType statusType, @Nullable Rename renameInfo) {
    this.path = path;
    this.fileMode = fileMode;
    this.revision = revision;
    this.statusType = statusType;
    this.renameInfo = renameInfo;
  }

  @NotNull
  public FilePath getPath() {
    return path;
  }

  @NotNull
  public TreeEntryKind getFileMode() {
    return fileMode;
  }

  @NotNull
  public ObjectId2 getRevision() {
    return revision;
  }

  @NotNull
  public ModificationType getStatusType() {
    return statusType;
  }

  @Nullable
  public Rename getRenameInfo() {
    return renameInfo;
  }
}
