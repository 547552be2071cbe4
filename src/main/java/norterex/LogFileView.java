/*
 * Adapts the log window's files panel and changes view to the FileActionSource contract. The
 * control and refresh go to the files panel; the viewer, status text and previous/next change
 * actions go to the changes view. Comment navigation gets a CommentNavigationAction on this source
 * that steps -1 or 1. Open, synchronize scrolling and word wrap come back as disabled components,
 * and scrollToLine and populate throw UnsupportedOperationException.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The file view of a Git log window: the files panel stands for it, its Changes view goes through the changes and their comments. */
final class LogFileView extends FileActionSource {
  @NotNull
  private final LogFilesPanel files;

  @NotNull
  private final LogChangesView changes;

  /**
   * Created once, so getSelector hands every caller the same instance for the life of the view.
   */
  private final ContentSelector selector = new ContentSelector();

  LogFileView(@NotNull LogFilesPanel files, @NotNull LogChangesView changes) {
    this.files = files;
    this.changes = changes;
  }

  @NotNull
  @Override
  public Control getControl() {
    return files.getTable().getControl();
  }

  @Override
  public void refresh() {
    files.clear();
  }

  @Override
  public Object getCurrentNode() {
    // No node is ever current here, so callers always get null.
    return null;
  }

  @Override
  public void scrollToLine(int line) {
    throw new UnsupportedOperationException("The log window shows no file text to scroll to line " + line);
  }

  @NotNull
  @Override
  public ContentSelector getSelector() {
    return selector;
  }

  @NotNull
  @Override
  public Viewer getViewer() {
    return changes;
  }

  @Override
  public boolean isActive() {
    return true;
  }

  @Override
  public void setStatus(int direction, @NotNull String message) {
    // The direction is dropped; only the message text reaches the changes view.
    changes.setStatus(message);
  }

  @NotNull
  private ContentComponent disabled(@NotNull String text) {
    // Reports itself disabled through isEnabled; execute still throws, naming the text, if
    // something runs it anyway.
    return new ContentComponent(text) {
      @Override
      public boolean isEnabled() {
        return false;
      }

      @Override
      protected void execute() {
        throw new UnsupportedOperationException("The log window shows no file changes for " + text);
      }
    };
  }

  @NotNull
  @Override
  public ContentComponent createPreviousChangeAction() {
    // Delegates to the changes view's own component instead of building one, so both navigation
    // actions act on the changes view.
    return changes.getPreviousChange();
  }

  @NotNull
  @Override
  public ContentComponent createNextChangeAction() {
    return changes.getNextChange();
  }

  @NotNull
  @Override
  public ContentComponent createPreviousCommentAction() {
    return new CommentNavigationAction(this, -1);
  }

  @NotNull
  @Override
  public ContentComponent createNextCommentAction() {
    return new CommentNavigationAction(this, 1);
  }

  @NotNull
  @Override
  public ContentComponent createOpenExternalAction(@NotNull OwnerWindow owner) {
    return disabled("Open");
  }

  @NotNull
  @Override
  public ContentComponent createSyncScrollAction() {
    return disabled("Synchronize Scrolling");
  }

  @NotNull
  @Override
  public ContentComponent createWordWrapAction() {
    return disabled("Word Wrap");
  }

  @Override
  public void populate(@NotNull ToolbarBuilder toolbar, @NotNull ActionHandler actions) {
    throw new UnsupportedOperationException("The log window has no file view tool bar");
  }
}
