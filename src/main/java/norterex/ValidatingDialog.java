/*
 * show creates a modal shell over the owner window, and openShell then lays out the header, the
 * subclass content and the button bar. openShell spins the event loop until the shell is disposed,
 * after which the return code goes to onClose and then to the task. Validation results reach
 * showValidation through ErrorSink, which the FieldBinder is built with. The OK and Cancel actions
 * route through okPressed and cancelPressed to close, which records the code and disposes the
 * shell, ending the loop.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

// A dialog with a header, the content of its subclass and the buttons it adds; OK is usable while the bound fields are valid.
abstract class ValidatingDialog {

  /**
   * show passes OK to the task as AbstractTask.OK and any other code, such as CANCEL (1),
   * unchanged.
   */
  protected static final int OK = 2;
  protected static final int CANCEL = 1;

  private final int style;
  @Nullable
  private final String title;
  @Nullable
  private final String hint;
  @Nullable
  private final Image icon;
  @NotNull
  private final OwnerWindow ownerWindow;
  @NotNull
  private final FieldBinder validation;
  @NotNull
  private final ContentComponent okAction;
  @NotNull
  private final ContentComponent cancelAction;
  @Nullable
  private String headerTitle;
  @Nullable
  private Shell shell;
  @Nullable
  private Label messageLabel;
  @Nullable
  private Button defaultButton;
  /**
   * Starting at CANCEL means closing through the window trim, without a button, reports cancel.
   */
  private int returnCode = CANCEL;

  protected ValidatingDialog(int style, @Nullable String title, @Nullable String hint, @Nullable Image icon, @NotNull OwnerWindow ownerWindow) {
    this.style = style;
    this.title = title;
    this.hint = hint;
    this.icon = icon;
    this.ownerWindow = ownerWindow;
    this.validation = new FieldBinder(new ErrorSink(this));
    this.okAction = new CloseAction(this, "OK", true);
    this.cancelAction = new CloseAction(this, Strings2.getCancel(), false);
  }

  @NotNull
  protected abstract Control createContent(@NotNull Composite parent);

  protected abstract void createButtons(@NotNull ItemBuilder itemBuilder);

  public final void show(@NotNull AbstractTask task) {
    final Shell parent = ownerWindow.getShell();
    // From the caller's style only the RESIZE and MAX bits survive. For example, RESIZE|BORDER
    // becomes RESIZE|DIALOG_TRIM|APPLICATION_MODAL.
    final int shellStyle = (style & (SWT.RESIZE | SWT.MAX)) | SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
    // When the owner window has no live shell, the dialog is parented to the current display
    // instead.
    final Shell dialogShell = parent != null && !parent.isDisposed() ? new Shell(parent, shellStyle) : new Shell(Display.getCurrent(), shellStyle);
    shell = dialogShell;
    dialogShell.setText(title != null ? title : ProgramName.getName());
    // This reset keeps a second show from reporting the code of the previous one.
    returnCode = CANCEL;
    // openShell returns only after the shell is disposed, so the two calls below run once the
    // dialog has closed.
    openShell(dialogShell);
    onClose(returnCode);
    task.onClosed(returnCode == OK ? AbstractTask.OK : returnCode);
  }

  protected void openShell(@NotNull Shell shell) {
    GuiTheme.checkUiThread();
    shell.setLayout(new GridLayout(1, false));

    final Composite header = new Composite(shell, SWT.NONE);
    header.setLayout(new GridLayout(2, false));
    header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Label iconLabel = new Label(header, SWT.NONE);
    iconLabel.setImage(icon);
    // The icon spans two rows so that the title and the message sit stacked beside it. Without a
    // title, the message takes the first row.
    iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2));
    // setHeaderTitle takes effect only if called before show reaches this point.
    if (headerTitle != null) {
      final Label titleLabel = new Label(header, SWT.NONE);
      titleLabel.setText(headerTitle);
    }
    messageLabel = new Label(header, SWT.WRAP);
    messageLabel.setText(hint != null ? hint : "");
    final GridData messageData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    // A width hint of 400 makes the wrapping label break lines at that width instead of growing to
    // the full length of its text.
    messageData.widthHint = 400;
    messageLabel.setLayoutData(messageData);

    final Control content = createContent(shell);
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    final Composite buttonBar = new Composite(shell, SWT.NONE);
    buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final ItemBuilder itemBuilder = new ItemBuilder(buttonBar);
    createButtons(itemBuilder);
    itemBuilder.finish();
    // Re-applies any button chosen through setDefaultButton; with none chosen, the shell keeps
    // SWT's default.
    if (defaultButton != null) {
      shell.setDefaultButton(defaultButton);
    }
    // Validation runs once all controls exist and before the shell opens.
    validation.validate();

    shell.pack();
    final Shell parent = ownerWindow.getShell();
    if (parent != null && !parent.isDisposed()) {
      final Rectangle bounds = parent.getBounds();
      // Centres over the owner. For example, owner x=100 and width=800 with a 400-wide dialog give
      // x=100+(800-400)/2=300.
      shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2, bounds.y + (bounds.height - shell.getSize().y) / 2);
    }
    shell.open();
    final Display display = shell.getDisplay();
    // Local event loop: show blocks here until close or the trim disposes the shell.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  protected final void setHeaderTitle(@Nullable String headerTitle) {
    this.headerTitle = headerTitle;
  }

  @NotNull
  protected final FieldBinder getValidation() {
    return validation;
  }

  @NotNull
  protected final ContentComponent getOkAction() {
    return okAction;
  }

  @NotNull
  protected final ContentComponent getCancelAction() {
    return cancelAction;
  }

  protected final void setDefaultButton(@Nullable Button button) {
    defaultButton = button;
    if (shell != null && !shell.isDisposed() && button != null) {
      shell.setDefaultButton(button);
    }
  }

  @Nullable
  public final Shell getShell() {
    return shell;
  }

  /**
   * Called from showValidation. Subclasses may override it to add their own conditions before
   * enabling the OK action.
   */
  protected void setOkEnabled(boolean enabled) {
    okAction.setEnabled(enabled);
  }

  protected void okPressed() {
    close(OK);
  }

  protected void cancelPressed() {
    close(CANCEL);
  }

  protected void onClose(int returnCode) {
  }

  final void confirm() {
    close(OK);
  }

  /**
   * If the shell is already disposed, only the code is recorded.
   */
  private void close(int code) {
    returnCode = code;
    if (shell != null && !shell.isDisposed()) {
      shell.dispose();
    }
  }

  /**
   * Only a null error enables OK. An empty error string still disables OK but shows the hint, as a
   * null error does.
   */
  private void showValidation(@Nullable String error) {
    setOkEnabled(error == null);
    if (messageLabel != null && !messageLabel.isDisposed()) {
      messageLabel.setText(error != null && !error.isEmpty() ? error : hint != null ? hint : "");
    }
  }

  /**
   * Adapts the FieldBinder's error stream to showValidation.
   */
  private static final class ErrorSink implements Consumer<String> {
    private final ValidatingDialog dialog;

    private ErrorSink(@NotNull ValidatingDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void accept(@Nullable String error) {
      dialog.showValidation(error);
    }
  }

  /**
   * The ok flag picks okPressed or cancelPressed, so overriding those intercepts both buttons'
   * actions.
   */
  private static final class CloseAction extends ContentComponent {
    private final ValidatingDialog dialog;
    private final boolean ok;

    private CloseAction(@NotNull ValidatingDialog dialog, @NotNull String text, boolean ok) {
      super(text);
      this.dialog = dialog;
      this.ok = ok;
    }

    @Override
    protected void execute() {
      if (ok) {
        dialog.okPressed();
      }
      else {
        dialog.cancelPressed();
      }
    }
  }
}
