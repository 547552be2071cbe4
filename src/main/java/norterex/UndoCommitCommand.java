package norterex;

import org.jetbrains.annotations.NotNull;

/** The commit action of the window, whose next run gets the message of an undone commit. */
public final class UndoCommitCommand {
  private final ContentComponent commitAction;

  public UndoCommitCommand(@NotNull ContentComponent commitAction) {
    this.commitAction = commitAction;
  }

  @NotNull
  public ContentComponent getAction() {
    return commitAction;
  }
}
