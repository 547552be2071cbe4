/*
 * Shows a status message, a progress bar and, when cancellable, a cancel button, and acts as the
 * FailureHandler that feeds them. setMessage and setProgress store values in volatile fields and
 * queue refresh through GuiTheme.invokeLater, and refresh copies the values into the widgets. The
 * widgets exist only after buildControl, and before that refresh does nothing. commit clears an
 * earlier cancel and turns input off, which enables the cancel button.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.OwnerContext;

/** The body of a progress dialog: status line, progress bar and an optional cancel button. */
final class ProgressPanel implements FailureHandler {
  private final OwnerContext context;
  private final boolean cancellable;
  /**
   * Written by the reporting side and read by refresh, hence volatile.
   */
  private volatile String message;
  private volatile long workDone;
  private volatile long workTodo;
  private volatile boolean inputEnabled = true;
  private volatile boolean cancelled;
  private Label messageLabel;
  private ProgressBar progressBar;
  /**
   * Set only when a cancel button is built; refresh enables it while input is off and no cancel
   * has been pressed.
   */
  Control focusControl;

  ProgressPanel(@NotNull OwnerContext context, boolean cancellable) {
    this.context = context;
    this.cancellable = cancellable;
  }

  @NotNull
  public String getDescription() {
    return cancellable ? "The operation is running. You may cancel it." : "The operation is running.";
  }

  @NotNull
  public Control buildControl(boolean focus, @NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(1, false));
    messageLabel = new Label(panel, SWT.NONE);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    progressBar = new ProgressBar(panel, SWT.HORIZONTAL);
    progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    if (cancellable) {
      final Button cancelButton = new Button(panel, SWT.PUSH);
      cancelButton.setText(Strings2.getCancel());
      cancelButton.addListener(SWT.Selection, event -> {
        // Pressing cancel only raises the flag that isCancelled reports; the button is disabled so
        // a second press is not possible.
        cancelled = true;
        cancelButton.setEnabled(false);
      });
      focusControl = cancelButton;
    }
    if (focus) {
      GuiTheme.invokeLater(new FocusOnShowTask(this));
    }
    // Fills the new widgets with any message and progress reported before they existed.
    refresh();
    return panel;
  }

  public void commit() {
    cancelled = false;
    setInputEnabled(false);
  }

  public void refresh() {
    if (messageLabel == null || messageLabel.isDisposed()) {
      return;
    }
    messageLabel.setText(message != null ? message : "");
    // A zero or negative total leaves the bar unchanged. Otherwise the maximum is capped to the
    // int range and the done value to the total, so 30 done of 20 shows a full bar.
    if (workTodo > 0) {
      progressBar.setMaximum((int) Math.min(Integer.MAX_VALUE, workTodo));
      progressBar.setSelection((int) Math.min(workDone, workTodo));
    }
    if (focusControl != null && !focusControl.isDisposed()) {
      // After commit, inputEnabled and cancelled are both false, which enables the button; a
      // cancel press or input turned back on disables it again.
      focusControl.setEnabled(!inputEnabled && !cancelled);
    }
  }

  public boolean isInputEnabled() {
    return inputEnabled;
  }

  public void setInputEnabled(boolean enabled) {
    inputEnabled = enabled;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void setMessage(@Nullable String message) {
    this.message = message;
    GuiTheme.invokeLater(this::refresh);
  }

  @Override
  public void setProgress(long workDone, long workTodo) {
    this.workDone = workDone;
    this.workTodo = workTodo;
    GuiTheme.invokeLater(this::refresh);
  }
}
