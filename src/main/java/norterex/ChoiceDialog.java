/*
 * Shows a blocking two-answer dialog with a Cancel button and reports which button ended it.
 * create() and show() only build the object. Each of open(), setAction() and setDecision() calls
 * ask(), which builds an application-modal SWT shell on the UI thread and loops on events until
 * the shell closes. ask() then returns the code of the button clicked, or CANCEL when the window
 * was closed another way. open() routes the answer to a ChoiceTask and drops a cancel. setAction()
 * and setDecision() hand the raw code to the task's onClosed().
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

/** Asks the user to pick one of two answers; the task given learns it through onClosed() (OK = first, 1 = second). */
public final class ChoiceDialog {
  /**
   * These are the codes the buttons store. SECOND matches ChoiceDecision.SECOND. ask() starts from
   * CANCEL, so closing the window without a button yields 2.
   */
  private static final int SECOND = 1;
  private static final int CANCEL = 2;

  /**
   * Holds either a Shell, used as the parent, or a String, used as the window title. With a Shell
   * there is no title, and ProgramName.getName() is shown instead.
   */
  private final Object titleOrShell;
  private final String message;
  @Nullable
  private final String detail;
  private final String firstLabel;
  private final String secondLabel;
  private final boolean firstIsDefault;
  @Nullable
  private final Object owner;

  private ChoiceDialog(@NotNull Object titleOrShell, @NotNull String message, @Nullable String detail, @NotNull String firstLabel,
                       @NotNull String secondLabel, boolean firstIsDefault, @Nullable Object owner) {
    this.titleOrShell = titleOrShell;
    this.message = message;
    this.detail = detail;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.firstIsDefault = firstIsDefault;
    this.owner = owner;
  }

  @NotNull
  public static ChoiceDialog create(@NotNull Object titleOrShell, @NotNull String message, @Nullable String detail, @NotNull String firstLabel,
                                    @NotNull String secondLabel, boolean firstIsDefault, boolean modal, @Nullable Object owner) {
    return new ChoiceDialog(titleOrShell, message, detail, firstLabel, secondLabel, firstIsDefault, owner);
  }

  @NotNull
  public static ChoiceDialog show(@NotNull Object titleOrShell, @NotNull String message, @Nullable String detail, @NotNull String firstLabel,
                                  @NotNull String secondLabel, boolean firstIsDefault, boolean modal, @Nullable Object owner) {
    return create(titleOrShell, message, detail, firstLabel, secondLabel, firstIsDefault, modal, owner);
  }

  public void open(@NotNull ChoiceTask task) {
    final int result = ask();
    // A cancel, including closing the window, skips the task entirely. Otherwise the task's second
    // branch runs exactly when the second button was clicked.
    if (result != CANCEL) {
      task.run(result == SECOND);
    }
  }

  public void setAction(@NotNull AbstractTask task) {
    // The raw code is passed on, including CANCEL (2), so the task must ignore codes it doesn't
    // handle, as ChoiceDecision does.
    task.onClosed(ask());
  }

  public void setDecision(@NotNull AbstractTask task) {
    task.onClosed(ask());
  }

  private int ask() {
    // SWT widgets may only be touched on the UI thread. Off that thread, the whole method reruns
    // there through callInUi, and its Integer result is unboxed.
    if (!GuiTheme.isUiThread()) {
      return (Integer) GuiTheme.callInUi(this::ask);
    }
    // The parent is chosen in this order: titleOrShell if it is a Shell, then an owner Shell, then
    // an OwnerWindow's shell.
    Shell parent = titleOrShell instanceof Shell ? (Shell) titleOrShell : null;
    if (parent == null && owner instanceof Shell) {
      parent = (Shell) owner;
    }
    if (parent == null && owner instanceof OwnerWindow) {
      parent = ((OwnerWindow) owner).getShell();
    }
    // A disposed parent can't own a child shell. In that case the dialog becomes a top-level shell
    // on the default display.
    final Display display = parent != null && !parent.isDisposed() ? parent.getDisplay() : Display.getDefault();
    final Shell shell = parent != null && !parent.isDisposed()
                        ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL)
                        : new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    // A one-element array lets the button listeners, which are lambdas and can't assign a local
    // variable, record the chosen code.
    final int[] result = {CANCEL};
    try {
      shell.setText(titleOrShell instanceof String ? (String) titleOrShell : ProgramName.getName());
      shell.setLayout(new GridLayout(3, false));
      final Label text = new Label(shell, SWT.WRAP);
      text.setText(detail != null ? message + "\n\n" + detail : message);
      // The text spans all three grid columns, so the three buttons sit in one row beneath it. The
      // 420-pixel width hint makes the wrapping label break its lines instead of growing wider.
      final GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
      textData.widthHint = 420;
      text.setLayoutData(textData);
      final Button first = addButton(shell, firstLabel, AbstractTask.OK, result);
      final Button second = addButton(shell, secondLabel, SECOND, result);
      addButton(shell, "Cancel", CANCEL, result);
      shell.setDefaultButton(firstIsDefault ? first : second);
      shell.pack();
      shell.open();
      // This nested event loop blocks the caller until the shell is disposed, while it keeps
      // dispatching UI events. A button's close() disposes the shell, and so does the window's
      // close box.
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
    }
    finally {
      // This only matters when an exception left the try block early; it makes sure no dialog
      // window stays open.
      if (!shell.isDisposed()) {
        shell.dispose();
      }
    }
    return result[0];
  }

  @NotNull
  private static Button addButton(@NotNull Shell shell, @NotNull String label, int code, @NotNull int[] result) {
    final Button button = new Button(shell, SWT.PUSH);
    // SWT treats a single & as a mnemonic marker, so each & is doubled to show a label such as
    // "Save & Quit" literally.
    button.setText(label.replace("&", "&&"));
    // Only the OK button grabs the spare horizontal space and aligns to its cell's end. That
    // pushes it, and the buttons after it, to the right edge.
    button.setLayoutData(new GridData(SWT.END, SWT.CENTER, code == AbstractTask.OK, false));
    button.addListener(SWT.Selection, e -> {
      result[0] = code;
      shell.close();
    });
    return button;
  }
}
