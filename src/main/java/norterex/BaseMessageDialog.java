/*
 * Shows a modal message with a system icon, wrapped text, an optional "Learn more" link and the
 * buttons a subclass adds. open builds the shell on the UI thread, lets createButtons add buttons
 * and choose the default one, centres the dialog on its owner and runs the event loop until the
 * shell is disposed. Buttons made by addButton close the dialog through closeWithCode, and open
 * returns that code, or -1 when the window closes another way. A change listener is attached to
 * each added button and is disposed with the shell.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A message with an icon, an optional "learn more" link and the buttons its subclass adds; open() returns the code of the closing button.
public abstract class BaseMessageDialog {

  /**
   * SWT icon constants, passed as the type and later used to fetch the matching system image.
   */
  protected static final int INFORMATION = SWT.ICON_INFORMATION;
  protected static final int WARNING = SWT.ICON_WARNING;
  protected static final int ERROR = SWT.ICON_ERROR;

  private final int type;
  @NotNull
  private final String title;
  @NotNull
  private final String message;
  @Nullable
  private final String learnMoreUrl;
  @NotNull
  private final OwnerWindow ownerWindow;
  @Nullable
  private Shell shell;
  /**
   * Stays -1 unless closeWithCode runs before the shell is disposed.
   */
  private int returnCode = -1;

  protected BaseMessageDialog(int type, @NotNull String title, @NotNull String message, @Nullable String learnMoreUrl, @NotNull OwnerWindow ownerWindow) {
    this.type = type;
    this.title = title;
    this.message = message;
    this.learnMoreUrl = learnMoreUrl;
    this.ownerWindow = ownerWindow;
  }

  protected abstract Button createButtons(@NotNull ItemBuilder builder, @NotNull ChangeListener modificationListener);

  public final int open() {
    GuiTheme.checkUiThread();
    final Shell parent = ownerWindow.getShell();
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
    final Shell dialogShell = parent != null && !parent.isDisposed() ? new Shell(parent, style) : new Shell(Display.getCurrent(), style);
    shell = dialogShell;
    dialogShell.setText(title);
    // Two columns: the icon, then the message; the rows below line up with them.
    dialogShell.setLayout(new GridLayout(2, false));

    final Label imageLabel = new Label(dialogShell, SWT.NONE);
    imageLabel.setImage(dialogShell.getDisplay().getSystemImage(type));
    imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false));
    final Label messageLabel = new Label(dialogShell, SWT.WRAP);
    messageLabel.setText(message);
    final GridData messageData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    messageData.widthHint = 400;
    messageLabel.setLayoutData(messageData);

    if (learnMoreUrl != null) {
      // An empty label fills the icon column, so the link sits under the message.
      new Label(dialogShell, SWT.NONE);
      final Link link = new Link(dialogShell, SWT.NONE);
      link.setText("<a>Learn more</a>");
      link.addListener(SWT.Selection, event -> Browser.open(learnMoreUrl));
    }

    final Composite buttonBar = new Composite(dialogShell, SWT.NONE);
    // The button row spans both columns.
    buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    final ChangeListener modificationListener = ChangeListener.create();
    final ItemBuilder builder = new ItemBuilder(buttonBar);
    // The subclass returns its default button, or null to leave the shell without one.
    final Button defaultButton = createButtons(builder, modificationListener);
    builder.finish();
    if (defaultButton != null) {
      dialogShell.setDefaultButton(defaultButton);
    }
    // The listener lives exactly as long as the dialog's shell.
    dialogShell.addListener(SWT.Dispose, event -> modificationListener.dispose());

    dialogShell.pack();
    if (parent != null && !parent.isDisposed()) {
      final Rectangle bounds = parent.getBounds();
      // Centres on the parent, the same way as in BaseDialog.
      dialogShell.setLocation(bounds.x + (bounds.width - dialogShell.getSize().x) / 2, bounds.y + (bounds.height - dialogShell.getSize().y) / 2);
    }
    dialogShell.open();
    final Display display = dialogShell.getDisplay();
    while (!dialogShell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    return returnCode;
  }

  @Nullable
  protected final Shell getDialogShell() {
    return shell;
  }

  /**
   * Stores the code before disposing, so open returns it once its loop ends.
   */
  public final void closeWithCode(int code) {
    returnCode = code;
    if (shell != null && !shell.isDisposed()) {
      shell.dispose();
    }
  }

  @NotNull
  protected final Button addActionButton(@NotNull ContentComponent action, @NotNull Alignment alignment, @NotNull ItemBuilder builder, @NotNull ChangeListener modificationListener) {
    final Button button = builder.addButton(action, alignment);
    modificationListener.attach(button);
    return button;
  }

  @NotNull
  protected final Button addComponentButton(@NotNull ContentComponent component, @NotNull Alignment alignment, @NotNull ItemBuilder builder, @NotNull ChangeListener modificationListener) {
    return addActionButton(component, alignment, builder, modificationListener);
  }

  @NotNull
  protected final Button addButton(@NotNull String text, int code, @NotNull Alignment alignment, @NotNull ItemBuilder builder, @NotNull ChangeListener modificationListener) {
    // Makes a button whose action closes this dialog with the given code.
    return addActionButton(new CloseAction(this, text, code), alignment, builder, modificationListener);
  }

  /**
   * A button action that only records its code and closes the dialog.
   */
  private static final class CloseAction extends ContentComponent {
    private final BaseMessageDialog dialog;
    private final int code;

    private CloseAction(@NotNull BaseMessageDialog dialog, @NotNull String text, int code) {
      super(text);
      this.dialog = dialog;
      this.code = code;
    }

    @Override
    protected void execute() {
      dialog.closeWithCode(code);
    }
  }
}
