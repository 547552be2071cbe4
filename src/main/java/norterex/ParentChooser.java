/*
 * create stores the parents and an optional one-element flag array, and setAction passes the
 * result of ask to the task's onClosed. ask moves to the UI thread if needed and builds a modal
 * shell, a child of the owner's shell when one is usable. The shell has one radio button per
 * parent with the first selected, plus an optional checkbox, and ask spins the event loop until
 * the shell is disposed. The main button records the chosen parent as a 1-based number and writes
 * the checkbox back into the array; any other way of closing leaves the result at CANCEL and
 * selectedParent unchanged.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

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

/** Asks which parent of a merge commit is the mainline to cherry-pick or revert against (git cherry-pick -m, git revert -m). */
public final class ParentChooser {
  /**
   * Result when the dialog closes without the main button; AbstractTask.OK marks acceptance.
   */
  private static final int CANCEL = 1;

  @NotNull
  private final String title;
  private final List<?> parentIds;
  @Nullable
  private final boolean[] goesIntoMaster;
  @Nullable
  private final OwnerWindow owner;
  /**
   * The 1-based parent number, null until the main button is pressed.
   */
  @Nullable
  private Integer selectedParent;

  private ParentChooser(@NotNull String title, @NotNull List<?> parentIds, @Nullable boolean[] goesIntoMaster, @Nullable OwnerWindow owner) {
    this.title = title;
    this.parentIds = parentIds;
    this.goesIntoMaster = goesIntoMaster;
    this.owner = owner;
  }

  @NotNull
  public static ParentChooser create(@NotNull String title, @NotNull List<?> parentIds, @Nullable boolean[] goesIntoMaster, @Nullable OwnerWindow owner) {
    return new ParentChooser(title, parentIds, goesIntoMaster, owner);
  }

  @Nullable
  public Integer getSelectedParent() {
    return selectedParent;
  }

  public void setAction(@NotNull AbstractTask task) {
    task.onClosed(ask());
  }

  private int ask() {
    if (!GuiTheme.isUiThread()) {
      // Runs ask again on the UI thread, where SWT widgets must be created, and returns its
      // result.
      return (Integer) GuiTheme.callInUi(this::ask);
    }
    final Shell parent = owner != null ? owner.getShell() : null;
    // Falls back to a top-level shell on the default display when there is no usable owner shell.
    final Shell shell = parent != null && !parent.isDisposed()
                        ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                        : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    final Display display = shell.getDisplay();
    // An array so the button listener can set the result from inside the lambda; it stays CANCEL
    // unless the main button is pressed.
    final int[] result = {CANCEL};
    try {
      shell.setText(title);
      shell.setLayout(new GridLayout(2, false));
      final Label text = new Label(shell, SWT.WRAP);
      text.setText("The selected commit is a merge commit. Which parent is the mainline?");
      text.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
      final List<Button> choices = new ArrayList<>();
      for (int i = 0; i < parentIds.size(); i++) {
        final Button choice = new Button(shell, SWT.RADIO);
        // Labels are 1-based, as in "Parent 2: " followed by the id, matching the number stored in
        // selectedParent.
        choice.setText("Parent " + (i + 1) + ": " + parentIds.get(i));
        choice.setSelection(i == 0);
        choice.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        choices.add(choice);
      }
      final Button master = goesIntoMaster != null ? new Button(shell, SWT.CHECK) : null;
      if (master != null) {
        master.setText("Cherry-pick goes into the master branch");
        master.setSelection(goesIntoMaster[0]);
        master.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
      }
      final Button ok = new Button(shell, SWT.PUSH);
      ok.setText(title);
      ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
      ok.addListener(SWT.Selection, e -> {
        // Radio buttons allow one selection, so for example a selected second button gives 2.
        for (int i = 0; i < choices.size(); i++) {
          if (choices.get(i).getSelection()) {
            selectedParent = i + 1;
          }
        }
        if (master != null) {
          goesIntoMaster[0] = master.getSelection();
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
      // A local event loop keeps ask from returning until the shell is closed by either button or
      // the window trim.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
    }
    finally {
      // Disposes the shell when an exception left it open.
      if (!shell.isDisposed()) {
        shell.dispose();
      }
    }
    return result[0];
  }
}
