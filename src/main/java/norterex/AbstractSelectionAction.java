/*
 * Holds a selectable item and a host, and stays enabled only while the base state allows it and
 * the subclass reports a selection on that item; running calls the checkout on it. Incoming
 * messages replace the action text. A helper confirms that a repository's directory still exists
 * and tells the user when it does not.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** An action on the node selected in a window's repository tree: enabled while there is one, run on it. */
public abstract class AbstractSelectionAction<T extends Selectable> extends ContentComponent implements MessageListener {
  @NotNull
  private final T selection;
  @NotNull
  protected final FilterContext host;

  protected AbstractSelectionAction(@NotNull T selection, @NotNull FilterContext host) {
    this.selection = selection;
    this.host = host;
  }

  protected abstract boolean hasSelection(@NotNull T selection);

  protected abstract void runCheckout(@NotNull T selection);

  @Override
  public void onMessage(String text) {
    setText(text);
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && hasSelection(selection);
  }

  @Override
  protected void execute() {
    // Only the selection is checked here, not the base enabled state.
    if (hasSelection(selection)) {
      runCheckout(selection);
    }
  }

  /**
   * When the location's file is not a directory, shows a message naming the missing absolute path
   * and returns false.
   */
  protected final boolean checkEnabled(@NotNull Location repository, @NotNull String title, @NotNull OwnerWindow owner) {
    final File directory = repository.getFile();
    if (directory.isDirectory()) {
      return true;
    }
    Dialogs.showMessage(title, "The repository is not available.", directory.getAbsolutePath() + " does not exist anymore.", true, owner);
    return false;
  }
}
