package norterex;

import org.jetbrains.annotations.NotNull;

/** A file a commit of the log changed, as the file rows below a commit list it. */
public final class CommitFileEntry {
  private final ChangeEntry change;

  public CommitFileEntry(@NotNull ChangeEntry change) {
    this.change = change;
  }

  @NotNull
  public String getPath() {
    return change.getPath().toText();
  }

  @NotNull
  public ChangeKind getKind() {
    return change.getKind();
  }

  @Override
  public String toString() {
    return getPath();
  }
}
