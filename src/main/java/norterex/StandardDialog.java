/*
 * Base for dialogs whose subclasses supply the content area. open builds a shell with that content
 * above an OK button and a cancel button, and reports how the dialog closed to an AbstractTask
 * through onClosed. Each button closes the dialog with its own result, AbstractTask.OK or CANCEL.
 * close stores the result and disposes the shell, and the dispose listener forwards the stored
 * result, so closing through the window frame reports CANCEL. open returns right after showing the
 * shell, without waiting for it to close.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** A dialog with a content area, a default and a cancel button, that tells a task how it was closed. */
public abstract class StandardDialog {
  /**
   * Result of the cancel button, and also the result reported when the shell is closed without a
   * button.
   */
  public static final int CANCEL = -1;

  private final int style;
  @NotNull
  private final OwnerWindow owner;
  @Nullable
  private String title;
  private final DialogButton defaultButton = new DialogButton("OK", AbstractTask.OK);
  private final DialogButton cancelButton = new DialogButton(Strings2.getCancel(), CANCEL);
  @Nullable
  private Shell shell;
  /**
   * Read by the dispose listener; open resets it so a reopened dialog does not report the previous
   * result.
   */
  private int result = CANCEL;

  protected StandardDialog(int style, @NotNull OwnerWindow owner) {
    this.style = style;
    this.owner = owner;
  }

  @NotNull
  protected abstract Control createContent(@NotNull Composite parent);

  public final void setTitle(@Nullable String title) {
    this.title = title;
    // Before open, the title is only stored and is applied when the shell is built.
    if (shell != null && !shell.isDisposed()) {
      shell.setText(title != null ? title : "");
    }
  }

  @NotNull
  public final DialogButton getDefaultButton() {
    return defaultButton;
  }

  @NotNull
  public final DialogButton getCancelButton() {
    return cancelButton;
  }

  public final void open(@NotNull AbstractTask listener) {
    GuiTheme.checkUiThread();
    final Shell parent = owner.getShell();
    // Only the RESIZE and MAX bits of the subclass style are kept, so SWT.RESIZE | SWT.BORDER
    // yields RESIZE | DIALOG_TRIM.
    final int shellStyle = (style & (SWT.RESIZE | SWT.MAX)) | SWT.DIALOG_TRIM;
    // Without a live parent, the dialog becomes a top-level shell on the current display, which
    // Display.getCurrent returns only on a UI thread.
    final Shell dialogShell = parent != null && !parent.isDisposed() ? new Shell(parent, shellStyle) : new Shell(Display.getCurrent(), shellStyle);
    shell = dialogShell;
    result = CANCEL;
    dialogShell.setText(title != null ? title : ProgramName.getName());
    dialogShell.setLayout(new GridLayout(1, false));
    createContent(dialogShell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    final Composite buttons = new Composite(dialogShell, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    // The OK button becomes the shell's default button, so pressing Enter triggers it.
    dialogShell.setDefaultButton(defaultButton.create(buttons));
    cancelButton.create(buttons);
    // Dispose fires however the shell closes. The listener clears shell so that setTitle and close
    // skip the disposed shell, then reports the stored result once per shell.
    dialogShell.addListener(SWT.Dispose, event -> {
      shell = null;
      listener.onClosed(result);
    });

    // pack sizes the shell before centring. For example, a 400x300 dialog over a parent at 100,100
    // with size 1000x800 is placed at 400,350.
    dialogShell.pack();
    if (parent != null && !parent.isDisposed()) {
      final Rectangle bounds = parent.getBounds();
      dialogShell.setLocation(bounds.x + (bounds.width - dialogShell.getSize().x) / 2, bounds.y + (bounds.height - dialogShell.getSize().y) / 2);
    }
    dialogShell.open();
  }

  public final void close(int result) {
    // The result is stored before dispose because the dispose listener reads it.
    this.result = result;
    if (shell != null && !shell.isDisposed()) {
      shell.dispose();
    }
  }

  /** A button of the dialog; its text may be set before the dialog is open. */
  public final class DialogButton {
    private String text;
    private final int buttonResult;
    @Nullable
    private Button button;

    DialogButton(@NotNull String text, int buttonResult) {
      this.text = text;
      this.buttonResult = buttonResult;
    }

    public void setText(@NotNull String text) {
      this.text = text;
      // Before create, the new text is only kept, and create applies it.
      if (button != null && !button.isDisposed()) {
        button.setText(text);
      }
    }

    @NotNull
    Button create(@NotNull Composite parent) {
      button = new Button(parent, SWT.PUSH);
      button.setText(text);
      final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
      // The button is at least 90 pixels wide, so a short label such as OK still gets a usable
      // button while a long label keeps its natural width.
      data.widthHint = Math.max(90, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
      button.setLayoutData(data);
      // A click closes the whole dialog with this button's result.
      button.addListener(SWT.Selection, event -> close(buttonResult));
      return button;
    }
  }
}
