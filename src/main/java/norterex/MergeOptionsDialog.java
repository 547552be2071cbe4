/*
 * Builds a modal SWT shell with a squash check box and Merge and Cancel buttons, then spins its
 * own event loop until the shell is disposed. Pressing Merge stores the check box state in squash
 * and records OK. Any other way of closing leaves CANCEL. open passes that result to the task's
 * onClosed, after which isSquash reports the choice.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks how the selected commit is merged into the working tree (as a merge or squashed) before the merge task runs. */
final class MergeOptionsDialog {
  /**
   * Result kept when the shell closes without Merge being pressed, through Cancel or the close
   * box.
   */
  private static final int CANCEL = 1;

  private final Object owner;
  /**
   * Starts false and seeds the check box. It is only updated when Merge is pressed, so a cancelled
   * dialog keeps the previous value.
   */
  private boolean squash;

  private MergeOptionsDialog(@Nullable Object owner) {
    this.owner = owner;
  }

  @NotNull
  static MergeOptionsDialog create(@Nullable Object owner) {
    return new MergeOptionsDialog(owner);
  }

  boolean isSquash() {
    return squash;
  }

  void open(@NotNull AbstractTask task) {
    task.onClosed(show());
  }

  private int show() {
    // The parent is the owner itself when it is a Shell, the OwnerWindow's shell when it is one of
    // those, and otherwise none.
    Shell parent = owner instanceof Shell ? (Shell)owner : owner instanceof OwnerWindow ? ((OwnerWindow)owner).getShell() : null;
    // A disposed shell can't parent a new one, so the dialog falls back to a top-level shell on
    // the default display.
    if (parent != null && parent.isDisposed()) {
      parent = null;
    }
    final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                                       : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    shell.setText("Merge");
    shell.setLayout(new GridLayout(1, false));
    // One-element array so the listener lambdas can write the result, since captured locals must
    // be effectively final.
    final int[] result = {CANCEL};

    final Label messageLabel = new Label(shell, SWT.WRAP);
    messageLabel.setText("The selected commit will be merged into the working tree.");
    final Button squashButton = new Button(shell, SWT.CHECK);
    squashButton.setText("Squash the commits into one change");
    squashButton.setSelection(squash);

    final Composite buttonBar = new Composite(shell, SWT.NONE);
    buttonBar.setLayout(new GridLayout(2, true));
    buttonBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    final Button mergeButton = new Button(buttonBar, SWT.PUSH);
    mergeButton.setText("Merge");
    mergeButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    mergeButton.addListener(SWT.Selection, event -> {
      squash = squashButton.getSelection();
      result[0] = AbstractTask.OK;
      shell.close();
    });
    final Button cancelButton = new Button(buttonBar, SWT.PUSH);
    cancelButton.setText(Strings2.getCancel());
    cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    cancelButton.addListener(SWT.Selection, event -> shell.close());
    shell.setDefaultButton(mergeButton);

    shell.pack();
    if (parent != null) {
      final org.eclipse.swt.graphics.Rectangle bounds = parent.getBounds();
      // Centres the packed dialog on the parent: for a parent at x 100 and width 800 and a dialog
      // 300 wide, x is 100 + (800 - 300) / 2 = 350.
      shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2, bounds.y + (bounds.height - shell.getSize().y) / 2);
    }
    shell.open();
    final Display display = shell.getDisplay();
    // Blocks here, dispatching events, until a button or the close box closes and disposes the
    // shell; only then is the result read.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    return result[0];
  }
}
