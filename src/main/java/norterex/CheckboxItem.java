/*
 * Builds a modal shell in the constructor: a header with icon, title, message and status lines, a
 * content area, and a bar holding extra items plus OK and Cancel. open calls initShell, which
 * builds the subclass contents and button-bar items, fills and sizes them and opens the shell.
 * open then runs the event loop until the shell is disposed and finally passes the return code to
 * the task. Confirming walks a chain of overridable hooks that ends in onApply. Both close paths
 * run onHidden and dispose before the shell goes away, so subclasses can hook in at whichever step
 * fits.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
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

import com.miratra.richtext.gui.DialogState;

/** A modal dialog with a title area, the contents of the subclass and OK/Cancel buttons. */
public abstract class CheckboxItem {
    /**
     * Return codes passed to onHidden and to the task. CANCEL is also the code when the window is
     * closed without a button.
     */
    public static final int OK = AbstractTask.OK;
    public static final int CANCEL = 1;

    @NotNull
    private final OwnerWindow ownerWindow;
    @NotNull
    private final Shell shell;
    @NotNull
    private final Label messageLabel;
    @NotNull
    private final Label statusLabel;
    @NotNull
    private final Composite contentArea;
    @NotNull
    private final Composite buttonBar;
    @NotNull
    private final Composite itemBar;
    @NotNull
    private final Button okButton;
    @Nullable
    private Control control;
    @Nullable
    private DialogState state;
    /**
     * Starts as CANCEL, so closing from the title bar reports CANCEL. close sets the code before
     * calling the hooks.
     */
    private int returnCode = CANCEL;
    /**
     * Set when OK starts the confirm chain, so onOk knows that close will follow and does not
     * close the dialog on its own.
     */
    private boolean confirming;
    @NotNull
    private final HelpSupport helpSupport = new HelpSupport();

    protected CheckboxItem(int style, @NotNull String title, @Nullable String message, @NotNull OwnerWindow ownerWindow) {
        this(style, title, message, null, ownerWindow);
    }

    protected CheckboxItem(int style, @NotNull String title, @Nullable String message, @Nullable Image icon, @NotNull OwnerWindow ownerWindow) {
        this.ownerWindow = ownerWindow;
        final Shell parent = ownerWindow.getShell();
        // The sheet style is removed and application modality is forced. With no live owner shell,
        // the dialog is created on the default display.
        shell = parent != null && !parent.isDisposed()
            ? new Shell(parent, (style & ~SWT.SHEET) | SWT.APPLICATION_MODAL)
            : new Shell(Display.getDefault(), (style & ~SWT.SHEET) | SWT.APPLICATION_MODAL);
        shell.setText(title);
        shell.setLayout(new GridLayout(1, false));
        // Runs when the user closes the window directly, using the current return code. Closing
        // through a button calls the same hooks from close instead.
        shell.addListener(SWT.Close, event -> {
            onHidden(returnCode);
            dispose();
        });

        final Composite header = new Composite(shell, SWT.NONE);
        header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        header.setLayout(new GridLayout(2, false));
        final Label iconLabel = new Label(header, SWT.NONE);
        // The icon takes the first column across three rows, so the title, message and status
        // stack in the second column.
        iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 3));
        if (icon != null) {
            iconLabel.setImage(icon);
        }
        final Label titleLabel = new Label(header, SWT.NONE);
        titleLabel.setText(title);
        messageLabel = new Label(header, SWT.WRAP);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        messageLabel.setText(message != null ? message : "");
        statusLabel = new Label(header, SWT.WRAP);
        statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        contentArea = new Composite(shell, SWT.NONE);
        contentArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        contentArea.setLayout(new FillLayout());

        buttonBar = new Composite(shell, SWT.NONE);
        buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false));
        // Three columns: the item bar grows to take the spare width and pushes OK and Cancel to
        // the right.
        buttonBar.setLayout(new GridLayout(3, false));
        itemBar = new Composite(buttonBar, SWT.NONE);
        itemBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        okButton = new Button(buttonBar, SWT.PUSH);
        okButton.setText("OK");
        okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        okButton.addListener(SWT.Selection, event -> buttonPressed(OK));
        final Button cancelButton = new Button(buttonBar, SWT.PUSH);
        cancelButton.setText("Cancel");
        cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        cancelButton.addListener(SWT.Selection, event -> buttonPressed(CANCEL));
        // Enter triggers OK unless getFocusTargetFor picks another default button.
        shell.setDefaultButton(okButton);
    }

    /** Creates the contents of the dialog; a subclass overrides this or one of the hooks it calls. */
    @NotNull
    protected Control createContents(@NotNull Composite parent) {
        return createDialogArea(parent);
    }

    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        return createControl(parent);
    }

    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        // Reached only when none of createContents, createDialogArea or this method is overridden,
        // so opening such a dialog fails in initShell.
        throw new IllegalStateException(getClass().getName() + " creates no contents");
    }

    /** Called once the contents exist, to fill them. */
    protected void initData() {
    }

    /** Called when the dialog is confirmed, before it closes: reads what its controls hold. */
    protected void loadData() {
    }

    /** Builds the contents and the items of the button bar, then prepares the shell before it is opened. */
    protected void initShell(@NotNull Shell shell) {
        // control must be set first, because getFocusTarget and getControl throw while it is null.
        control = createContents(contentArea);
        final ItemBuilder builder = new ItemBuilder(itemBar);
        addButtons(builder);
        builder.finish();
        initData();
        // Packing sizes the shell to its contents before any stored DialogState is applied to it.
        shell.pack();
        if (state != null) {
            state.restore(shell);
        }
        getFocusTarget();
        openShell(shell);
    }

    protected void addButtons(@NotNull ItemBuilder builder) {
    }

    protected void getFocusTarget() {
        getControl().setFocus();
    }

    protected void onStateChanged(boolean selected) {
    }

    protected void openShell(@NotNull Shell shell) {
    }

    /**
     * For OK, the data is read and the confirm hooks run before close. An exception thrown by any
     * of them leaves the dialog open.
     */
    protected void buttonPressed(int buttonId) {
        if (buttonId == OK) {
            confirming = true;
            loadData();
            saveSettings();
        }
        close(buttonId);
    }

    /** Called when the dialog is confirmed, before it closes; a subclass overrides this or one of the hooks it calls. */
    protected void saveSettings() {
        saveState();
    }

    protected void saveState() {
        saveSelection();
    }

    protected void saveSelection() {
        applySelection();
    }

    protected void applySelection() {
        onOk();
    }

    /**
     * Inside buttonPressed, confirming is true, so closing is left to buttonPressed. When called
     * from anywhere else, this method closes the dialog with OK itself.
     */
    protected void onOk() {
        okPressed();
        if (!confirming) {
            close(OK);
        }
    }

    protected void okPressed() {
        onApply();
    }

    protected void onApply() {
    }

    /** Called when the dialog is closing. */
    protected void dispose() {
    }

    /** Called when the dialog closes with returnCode, while its controls still stand. */
    protected void onHidden(int returnCode) {
    }

    /**
     * Blocks in its own event loop until the shell is disposed, either by close or by the window
     * being closed, then reports the final return code.
     */
    public void open(@NotNull AbstractTask task) {
        initShell(shell);
        shell.open();
        final Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        task.onClosed(returnCode);
    }

    public void show(@NotNull AbstractTask task) {
        open(task);
    }

    @NotNull
    public OwnerWindow getOwnerWindow() {
        return ownerWindow;
    }

    @NotNull
    public HelpSupport getHelpSupport() {
        return helpSupport;
    }

    @NotNull
    public Button getOkButton() {
        return okButton;
    }

    @NotNull
    public Composite getButtonBar() {
        return buttonBar;
    }

    @NotNull
    public Control getControl() {
        // Null until initShell has built the contents.
        if (control == null) {
            throw new IllegalStateException("The contents are not built yet");
        }
        return control;
    }

    public void setLabel(@NotNull String label) {
        okButton.setText(label);
    }

    public void setItem(@NotNull Button item) {
        // Forwards the item's checked state to onStateChanged on each selection.
        item.addListener(SWT.Selection, event -> onStateChanged(item.getSelection()));
    }

    public void getFocusTargetFor(@NotNull Button button) {
        shell.setDefaultButton(button);
    }

    public void setHelpIcon(@Nullable Image icon) {
        shell.setImage(icon);
    }

    /**
     * Only stores the state, which is applied during initShell, so calls made after open have no
     * effect on this showing.
     */
    public void restoreBounds(@NotNull DialogState state) {
        this.state = state;
    }

    /**
     * This method and the next two only delegate to restoreBounds.
     */
    public void initPanel(@NotNull DialogState state) {
        restoreBounds(state);
    }

    public void applyState(@NotNull DialogState state) {
        restoreBounds(state);
    }

    public void applySettings(@NotNull DialogState state) {
        restoreBounds(state);
    }

    public void setTitle(@NotNull String title) {
        shell.setText(title);
    }

    public void setWindowTitle(@NotNull String title) {
        setTitle(title);
    }

    public void setMessage(@Nullable String message) {
        messageLabel.setText(message != null ? message : "");
    }

    public void setHint(@Nullable String hint) {
        statusLabel.setText(hint != null ? hint : "");
    }

    public void setErrorMessage(@Nullable String error) {
        statusLabel.setText(error != null ? error : "");
        // A non-null error turns the status text red. A null error clears both text and colour,
        // while setHint changes only the text.
        statusLabel.setForeground(error != null ? shell.getDisplay().getSystemColor(SWT.COLOR_RED) : null);
    }

    public void setOkEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    /**
     * Errors go through setErrorMessage and other messages through setHint, and OK enablement is
     * set in either case.
     */
    public void setStatus(@NotNull DialogMessages status, boolean okEnabled) {
        if (status.isError()) {
            setErrorMessage(status.getText());
        } else {
            setHint(status.getText());
        }
        setOkEnabled(okEnabled);
    }

    /**
     * Sets the code before the hooks so that onHidden and the task see it. Disposing the shell
     * ends the event loop in open.
     */
    private void close(int code) {
        returnCode = code;
        onHidden(code);
        dispose();
        shell.dispose();
    }

    /** The help topic of a dialog. */
    public static final class HelpSupport {
        @Nullable
        private String helpId;

        public void setHelpId(@Nullable String helpId) {
            this.helpId = helpId;
        }

        @Nullable
        public String getHelpId() {
            return helpId;
        }
    }
}
