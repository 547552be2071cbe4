/*
 * Base of dialogs built on a loaded log. The constructor makes a DialogLogModel for the log's
 * repository file. Opening, through initData, loads the log and runs the subclass's update task
 * only if loading succeeded. revalidate asks the subclass to fill the description, turns a
 * ValidationException into the error message and a disabled OK button, and fires each registered
 * listener; dispose releases those listeners and forgets them.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.miratra.richtext.gui.DialogState;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// a dialog choosing commits in the log graph of a repository
abstract class LogSelectionDialog extends CheckboxItem {
  @NotNull
  private final DialogLogModel logModel;
  @NotNull
  private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
  /**
   * A one-slot array handed to the log model by createLogArea; revalidate does nothing while the
   * slot is still empty.
   */
  @NotNull
  private final Label[] descriptionLabel = new Label[1];

  protected LogSelectionDialog(@NotNull RemoteLog log, @NotNull String title, @Nullable String description, @Nullable Image icon,
                               @NotNull AppContext context, @Nullable Object source, @NotNull OwnerWindow owner) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, title, description, icon, owner);
    // The dialog is passed as SelectionHolder only when a subclass implements that interface,
    // otherwise null.
    this.logModel = new DialogLogModel(log.getEntry().getLocation().getFile(), this instanceof SelectionHolder ? (SelectionHolder)this : null);
  }

  /** The task that wires the dialog to its loaded log; it runs once the log is read. */
  @NotNull
  protected abstract Runnable createUpdateTask();

  /**
   * Subclasses fill the description here and throw ValidationException to reject the input; the
   * default accepts anything.
   */
  protected void fillDescription(@NotNull DescriptionArea description) throws ValidationException {
  }

  public final void setOperationName(@NotNull String operationName) {
    setWindowTitle(operationName);
  }

  public final void setDialogSettings(@NotNull DialogState state) {
    applyState(state);
  }

  @NotNull
  public final DialogLogModel getLogModel() {
    return logModel;
  }

  @NotNull
  protected final Composite createLogArea(@NotNull Composite parent) {
    return logModel.createControl(parent, descriptionLabel);
  }

  public final void register(@NotNull ChangeListener listener) {
    // The listener is attached to the OK button before it is kept, and from then on it is fired on
    // each revalidate and disposed with the dialog.
    listener.attach(getOkButton());
    changeListeners.add(listener);
  }

  /** Checks the dialog's input again: its description or error, the OK button and the registered listeners. */
  public final void revalidate() {
    if (descriptionLabel[0] == null) {
      return;
    }
    boolean valid = true;
    String error = null;
    try {
      fillDescription(new DescriptionArea(descriptionLabel[0]));
    } catch (ValidationException e) {
      valid = false;
      error = e.getMessage();
    }
    // Both the message and the OK state are set on every pass, so a valid pass replaces the result
    // of an earlier failed one.
    setErrorMessage(error);
    setOkEnabled(valid);
    for (ChangeListener listener : changeListeners) {
      listener.fire();
    }
  }

  /** Reads the log, then runs the update task. */
  protected void onOpen() {
    try {
      logModel.load();
    } catch (IOException e) {
      // After a failed load the update task never runs and OK stays disabled.
      setErrorMessage("Could not read the log: " + e.getMessage());
      setOkEnabled(false);
      return;
    }
    createUpdateTask().run();
  }

  @Override
  protected void initData() {
    onOpen();
  }

  @Override
  protected void dispose() {
    for (ChangeListener listener : changeListeners) {
      listener.dispose();
    }
    // Clearing means a revalidate after disposal fires no listener.
    changeListeners.clear();
  }
}
