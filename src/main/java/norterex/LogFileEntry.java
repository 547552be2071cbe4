package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogFileEntry {
  private final ObjectId2 commit;
  private final FilePath path;
  private final ModificationType modification;
  private final Rename rename;

  public LogFileEntry(@NotNull ObjectId2 commit, @NotNull FilePath path, @NotNull ModificationType modification, @Nullable Rename rename) {
    this.commit = commit;
    this.path = path;
    this.modification = modification;
    this.rename = rename;
  }

  @NotNull
  public ObjectId2 getLocalRef() {
    return commit;
  }

  @NotNull
  public FilePath getCommitNode() {
    return path;
  }

  @NotNull
  public ModificationType getRefMode() {
    return modification;
  }

  @Nullable
  public Rename getDirtyInfo() {
    return rename;
  }
}
