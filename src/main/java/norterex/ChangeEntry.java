package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A changed path with the kind of its change and, for a copy, the path it was copied from. */
public final class ChangeEntry {
  private final FilePath path;
  private final ChangeKind kind;
  private final FilePath copySource;

  public ChangeEntry(@NotNull FilePath path, @NotNull ChangeKind kind) {
    this(path, kind, null);
  }

  public ChangeEntry(@NotNull FilePath path, @NotNull ChangeKind kind, @Nullable FilePath copySource) {
    this.path = path;
    this.kind = kind;
    this.copySource = copySource;
  }

  @NotNull
  public FilePath getPath() {
    return path;
  }

  @NotNull
  public ChangeKind getKind() {
    return kind;
  }

  @NotNull
  public ChangeEntry getInfo() {
    return this;
  }

  @Nullable
  public FilePath getCopySource() {
    return copySource;
  }

  @Override
  public String toString() {
    return path + " (" + kind + (copySource != null ? " from " + copySource : "") + ")";
  }
}
