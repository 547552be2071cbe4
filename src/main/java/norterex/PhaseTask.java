/*
 * setCallback shows a modal dialog at once and passes its result, OK or the cancel code, to the
 * callback's onClosed; getPhase then gives the chosen phase. The dialog runs its own event loop,
 * so ask blocks until the shell closes, and a call from another thread is run again on the UI
 * thread. The phase field starts as PUBLIC and keeps the last choice, so a later ask preselects
 * it.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the phase a Mercurial changeset should move to; the callback runs when the user confirms. */
public final class PhaseTask {
  /**
   * Stays the result when the dialog is closed without OK, whether by Cancel or by the window's
   * close button, because result starts with it.
   */
  private static final int CANCEL = 1;
  /**
   * Radio buttons are created in this order, so a button's index leads back to its phase.
   */
  private static final Phase[] PHASES = {Phase.PUBLIC, Phase.DRAFT, Phase.SECRET};

  @NotNull
  private final ObjectId2 changeset;
  @Nullable
  private final OwnerWindow owner;
  @NotNull
  private Phase phase = Phase.PUBLIC;

  public PhaseTask(@NotNull ObjectId2 changeset, @Nullable OwnerWindow owner) {
    this.changeset = changeset;
    this.owner = owner;
  }

  @NotNull
  public Phase getPhase() {
    return phase;
  }

  /**
   * Blocks until the dialog closes; the callback then runs on the thread that called this method.
   */
  public void setCallback(@NotNull AbstractTask callback) {
    callback.onClosed(ask());
  }

  private int ask() {
    if (!GuiTheme.isUiThread()) {
      // Off the UI thread, the same method runs through GuiTheme.callInUi, and its boxed int
      // result is unboxed here.
      return (Integer) GuiTheme.callInUi(this::ask);
    }
    final Shell parent = owner != null ? owner.getShell() : null;
    // A missing or disposed owner shell falls back to a top-level shell on the default display,
    // which is still application modal.
    final Shell shell = parent != null && !parent.isDisposed()
                        ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                        : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    final Display display = shell.getDisplay();
    // A one-element array, so that the OK listener lambda can write the result.
    final int[] result = {CANCEL};
    try {
      shell.setText("Change Phase");
      shell.setLayout(new GridLayout(2, false));
      final Label text = new Label(shell, SWT.WRAP);
      text.setText("Set the phase of changeset " + changeset.getValue() + " to:");
      text.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
      final Button[] choices = new Button[PHASES.length];
      for (int i = 0; i < PHASES.length; i++) {
        choices[i] = new Button(shell, SWT.RADIO);
        choices[i].setText(PHASES[i].toString());
        choices[i].setSelection(PHASES[i] == phase);
        choices[i].setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
      }
      final Button ok = new Button(shell, SWT.PUSH);
      ok.setText("Change Phase");
      ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
      ok.addListener(SWT.Selection, e -> {
        for (int i = 0; i < PHASES.length; i++) {
          if (choices[i].getSelection()) {
            // Only a selected radio button sets phase; if none is selected, the previous phase
            // stays.
            phase = PHASES[i];
          }
        }
        result[0] = AbstractTask.OK;
        shell.close();
      });
      final Button cancel = new Button(shell, SWT.PUSH);
      cancel.setText("Cancel");
      cancel.addListener(SWT.Selection, e -> shell.close());
      shell.setDefaultButton(ok);
      shell.pack();
      shell.open();
      // The local event loop dispatches events until close disposes the shell, which is what makes
      // ask block.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
    }
    finally {
      // Disposes the shell if an exception left it open.
      if (!shell.isDisposed()) {
        shell.dispose();
      }
    }
    return result[0];
  }
}
