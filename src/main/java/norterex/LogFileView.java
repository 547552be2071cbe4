package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The file view of a Git log window: the files panel stands for it, its Changes view goes through the changes; the actions on comments stay disabled. */
final class LogFileView extends FileActionSource {
  @NotNull
  private final LogFilesPanel files;

  @NotNull
  private final LogChangesView changes;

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
    files.refresh();
  }

  @Override
  public Object getCurrentNode() {
    return null;
  }

  @Override
  public void scrollToLine(int line) {
    throw new UnsupportedOperationException("The log window shows no file text to scroll to line " + line);
  }

  @NotNull
  @Override
  public ContentSelector getSelector() {
    throw new UnsupportedOperationException("The log window shows no file changes to select");
  }

  @NotNull
  @Override
  public Viewer getViewer() {
    throw new UnsupportedOperationException("The log window shows no file changes to view");
  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public void setStatus(int direction, @NotNull String message) {
    throw new UnsupportedOperationException("The log window shows no file changes to navigate: " + message);
  }

  @NotNull
  private ContentComponent disabled(@NotNull String text) {
    return new ContentComponent(text) {
      @Override
      public boolean isEnabled() {
        return isActive();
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
    return disabled("Goto Previous");
  }

  @NotNull
  @Override
  public ContentComponent createNextCommentAction() {
    return disabled("Goto Next");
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
