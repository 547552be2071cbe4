package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The file view of a log window: the changes of the selected file with their comments, and the actions it offers on them. */
public abstract class FileActionSource extends DiffView {
  /** What the file view shows: a file diff or a commit, and whether its comments changed. */
  public interface Viewer {
    void addListener(@NotNull CommentChangeListener listener);

    @Nullable
    ViewItem getCurrentItem();
  }

  @NotNull
  public abstract ContentSelector getSelector();

  @NotNull
  public abstract Viewer getViewer();

  public abstract boolean isActive();

  /** Shows a navigation message in the view's status line; direction tells which end was reached, 0 clears it. */
  public abstract void setStatus(int direction, @NotNull String message);

  @NotNull
  public abstract ContentComponent createPreviousChangeAction();

  @NotNull
  public abstract ContentComponent createNextChangeAction();

  @NotNull
  public abstract ContentComponent createPreviousCommentAction();

  @NotNull
  public abstract ContentComponent createNextCommentAction();

  @NotNull
  public abstract ContentComponent createOpenExternalAction(@NotNull OwnerWindow owner);

  @NotNull
  public abstract ContentComponent createSyncScrollAction();

  @NotNull
  public abstract ContentComponent createWordWrapAction();

  public abstract void populate(@NotNull ToolbarBuilder toolbar, @NotNull ActionHandler actions);
}
