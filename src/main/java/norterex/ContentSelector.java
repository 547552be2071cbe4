/*
 * Observable holder of a FilePath selection and an active flag. Each setter checks that it runs on
 * the UI thread and notifies observers only when the value actually changes.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;

public final class ContentSelector extends ObservableBase {
  private FilePath selection;
  private boolean enabled = true;

  public boolean isEmpty() {
    // A disabled selector never counts as empty, even when it has no selection.
    return enabled && selection == null;
  }

  public void setActive(boolean active) {
    GuiTheme.assertInUiThread();
    if (this.enabled == active) {
      return;
    }
    this.enabled = active;
    notifyChanged();
  }

  public FilePath getSelection() {
    return selection;
  }

  public void setSelection(FilePath item) {
    GuiTheme.assertInUiThread();
    if (Objects.equal(selection, item)) {
      return;
    }
    selection = item;

    notifyChanged();
  }
}
