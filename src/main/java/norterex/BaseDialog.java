/*
 * Builds a modal SWT dialog with an optional header holding an image and a description, a content
 * area supplied by subclasses, and extra, OK and Cancel buttons. show creates the shell, lays it
 * out, sizes and centres it, then runs the event loop until the shell is disposed, and returns
 * whether OK went through. OK first runs validate; if that passes, onOk leads to submitPassword,
 * which marks the dialog confirmed, closes it and runs the OK task. Setters for title, description
 * and button text update live widgets while the dialog is open; otherwise they only store the
 * value for the next show.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.DialogState;
import com.miratra.richtext.gui.GuiTheme;

public abstract class BaseDialog implements ManagedDialog {

    private final int style;
    private final OwnerWindow owner;
    private String title;
    private String message;
    private final Image image;
    private String description;
    private Shell shell;
    private Label descriptionLabel;
    private Button okButton;
    private Button cancelButton;
    private Runnable okTask;
    @Nullable
    private Shell parentShell;
    /**
     * Set only by submitPassword and returned by show; cancel and window close leave it false.
     */
    private boolean confirmed;
    /**
     * Set by close and never cleared.
     */
    private boolean closing;
    private final ButtonBar buttonBar = new ButtonBar();
    @Nullable
    private DialogState sizeState;
    @Nullable
    private String helpId;
    private int minWidth;
    @Nullable
    private FieldBinder binder;

    protected BaseDialog(int style, @NotNull OwnerWindow owner) {
        this(style, null, null, null, owner);
    }

    protected BaseDialog(int style, @Nullable String title, @Nullable String message, @NotNull OwnerWindow owner) {
        this(style, title, message, null, owner);
    }

    protected BaseDialog(int style, @Nullable String title, @Nullable String message, @Nullable Image image, @NotNull OwnerWindow owner) {
        this.style = style;
        this.title = title;
        this.message = message;
        this.image = image;
        this.owner = owner;
    }

    public final void setSize(@NotNull DialogState sizeState) {
        this.sizeState = sizeState;
    }

    public final void setShell(@Nullable Shell parentShell) {
        this.parentShell = parentShell;
    }

    public final void setMinSize(int minWidth) {
        this.minWidth = minWidth;
    }

    public final void setHelpId(@Nullable String helpId) {
        this.helpId = helpId;
    }

    @Nullable
    public final String getHelpId() {
        return helpId;
    }

    @NotNull
    public final ButtonBar getButtonBar() {
        return buttonBar;
    }

    @NotNull
    public final FieldBinder getBinder() {
        if (binder == null) {
            // A null error enables OK and restores the message; a non-empty error disables OK and
            // shows it; an empty error disables OK but leaves the text unchanged.
            binder = new FieldBinder(error -> {
                if (okButton != null && !okButton.isDisposed()) {
                    okButton.setEnabled(error == null);
                }
                if (error != null && !error.isEmpty()) {
                    setDescription(error);
                }
                else if (error == null) {
                    setDescription(message);
                }
            });
        }
        return binder;
    }

    @Nullable
    public final String getDialogTitle() {
        return title;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
        if (shell != null && !shell.isDisposed()) {
            // Updates a live shell at once; otherwise show applies the stored title.
            shell.setText(title != null ? title : "");
        }
    }

    public final void setDescription(@Nullable String description) {
        this.description = description;
        if (descriptionLabel != null && !descriptionLabel.isDisposed()) {
            descriptionLabel.setText(description != null ? description : "");
        }
    }

    public final void setOkTask(@Nullable Runnable okTask) {
        this.okTask = okTask;
    }

    @Nullable
    public final Shell getShell() {
        return shell;
    }

    @NotNull
    public final OwnerWindow getOwner() {
        return owner;
    }

    @Nullable
    @Override
    public final OwnerWindow getOwnerWindow() {
        return owner;
    }

    @Override
    public final boolean isShowing() {
        return shell != null && !shell.isDisposed();
    }

    @Override
    public final boolean isClosing() {
        return closing;
    }

    @Nullable
    public final Button getOkButton() {
        return okButton;
    }

    @Nullable
    public final Button getCancelButton() {
        return cancelButton;
    }

    public final void showError(@NotNull String message, boolean focus) {
        // Parents the error on the live shell, or falls back to the title when the dialog is not
        // shown.
        Dialogs.showError(shell != null && !shell.isDisposed() ? shell : title, message, null, true, owner);
        if (focus && shell != null && !shell.isDisposed()) {
            shell.setFocus();
        }
    }

    /**
     * show calls this overload; overriding it replaces the whole area, including the buttons.
     */
    protected void createDialogArea(@NotNull Shell shell) {
        createArea(shell);
    }

    /** Creates the dialog's contents below its header and its buttons. */
    protected final void createArea(@NotNull Shell shell) {
        final Composite area = new Composite(shell, SWT.NONE);
        area.setLayout(new GridLayout(1, false));
        area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final Control contents = createContents(area);
        // Content with no GridData gets one that fills both ways; layout data the subclass set is
        // kept.
        if (contents != null && !(contents.getLayoutData() instanceof GridData)) {
            contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(2, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        // Subclass buttons are added first, so they come before OK and Cancel.
        addButtons(new ItemBuilder(buttons));
        // Built with a two-column layout, the column count is then set to the number of buttons so
        // all of them sit in one row.
        okButton = createButton(buttons, buttonBar.okText);
        cancelButton = createButton(buttons, Strings2.getCancel());
        ((GridLayout) buttons.getLayout()).numColumns = buttons.getChildren().length;
        // A failed validation keeps the dialog open; an error is shown only when the exception
        // carries a message.
        okButton.addListener(SWT.Selection, event -> {
            try {
                validate();
            } catch (ValidationException e) {
                if (e.getMessage() != null) {
                    Dialogs.showError(shell, e.getMessage(), null, true, owner);
                }
                return;
            }
            onOk();
        });
        cancelButton.addListener(SWT.Selection, event -> close());
        shell.setDefaultButton(okButton);
        // Sets OK from validate, then a disabled flag in the button bar overrides that.
        enableButtons();
        if (!buttonBar.okEnabled) {
            okButton.setEnabled(false);
        }
    }

    /**
     * By default delegates to the Composite overload, which returns null, so the area stays empty
     * unless a subclass overrides one of them.
     */
    @Nullable
    protected Control createContents(@NotNull Composite parent) {
        return createDialogArea(parent);
    }

    @Nullable
    protected Control createDialogArea(@NotNull Composite parent) {
        return null;
    }

    protected void addButtons(@NotNull ItemBuilder builder) {
    }

    protected void validate() throws ValidationException {
    }

    /**
     * Does nothing until the OK button exists, which is only after createArea.
     */
    protected void enableButtons() {
        if (okButton == null || okButton.isDisposed()) {
            return;
        }
        try {
            validate();
            okButton.setEnabled(true);
        } catch (ValidationException e) {
            okButton.setEnabled(false);
        }
    }

    protected void onOk() {
        performOk();
    }

    protected void performOk() {
        submitPassword();
    }

    protected void submitPassword() {
        // Marked confirmed before closing, and the task runs after the shell is disposed, so it
        // cannot use the dialog's widgets.
        confirmed = true;
        close();
        if (okTask != null) {
            okTask.run();
        }
    }

    public void onClose() {
    }

    /**
     * Disposing fires the Dispose listeners (onClose and, if registered, dialogClosed) and ends
     * show's event loop.
     */
    public final void close() {
        closing = true;
        if (shell != null && !shell.isDisposed()) {
            shell.dispose();
        }
    }

    public final boolean open(@NotNull DialogMode mode) {
        return show(mode);
    }

    public final boolean show(@NotNull DialogMode mode) {
        // Must run on the UI thread, since it creates widgets and spins the event loop.
        GuiTheme.checkUiThread();
        final Shell parent = parentShell != null ? parentShell : owner.getShell();
        // Only the RESIZE and MAX bits of the style are kept, and trim and application modality
        // are always added; for example, RESIZE|BORDER gives RESIZE|DIALOG_TRIM|APPLICATION_MODAL.
        final int shellStyle = (style & (SWT.RESIZE | SWT.MAX)) | SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
        // Falls back to a top-level shell on the current display when there is no live parent.
        shell = parent != null && !parent.isDisposed() ? new Shell(parent, shellStyle) : new Shell(Display.getCurrent(), shellStyle);
        shell.setText(title != null ? title : ProgramName.getName());
        shell.setLayout(new GridLayout(1, false));
        // The close callback is registered only when the owner accepts the opening.
        if (owner.dialogOpened(this)) {
            shell.addListener(SWT.Dispose, event -> owner.dialogClosed(this));
        }
        shell.addListener(SWT.Dispose, event -> onClose());

        // The header is built only if there is a message, image or description; the label prefers
        // the description over the message.
        if (message != null || image != null || description != null) {
            final Composite header = new Composite(shell, SWT.NONE);
            header.setLayout(new GridLayout(2, false));
            header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            final Label imageLabel = new Label(header, SWT.NONE);
            imageLabel.setImage(image);
            descriptionLabel = new Label(header, SWT.WRAP);
            descriptionLabel.setText(description != null ? description : message != null ? message : "");
            final GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
            labelData.widthHint = 400;
            descriptionLabel.setLayoutData(labelData);
        }

        createDialogArea(shell);

        shell.pack();
        // The saved size is applied after pack, and the minimum width then overrides a narrower
        // result.
        if (sizeState != null) {
            sizeState.restore(shell);
        }
        if (shell.getSize().x < minWidth) {
            shell.setSize(minWidth, shell.getSize().y);
        }
        if (parent != null && !parent.isDisposed()) {
            final Rectangle bounds = parent.getBounds();
            // Centres on the parent: parent x 100 with width 800 and a 400-wide shell gives x =
            // 100 + 200 = 300.
            shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2, bounds.y + (bounds.height - shell.getSize().y) / 2);
        }
        shell.open();
        final Display display = shell.getDisplay();
        // Blocks here, dispatching events, until close or the window's own close disposes the
        // shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return confirmed;
    }

    @NotNull
    private static Button createButton(@NotNull Composite parent, @NotNull String text) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Buttons are at least 90 pixels wide, or wider if their text needs it.
        data.widthHint = Math.max(90, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
        button.setLayoutData(data);
        return button;
    }

    /** The texts of the dialog's buttons, set before it is shown. */
    public final class ButtonBar {
        /**
         * Read once when createArea builds the OK button; the setters below also update a button
         * that already exists.
         */
        private String okText = "OK";
        private boolean okEnabled = true;

        /** Presses the OK button, as a double-click on the dialog's list does. */
        public void pressOk() {
            // Sends a synthetic Selection only to an enabled, live OK button, so validation still
            // runs first.
            if (okButton != null && !okButton.isDisposed() && okButton.isEnabled()) {
                okButton.notifyListeners(SWT.Selection, new Event());
            }
        }

        public void setOkText(@NotNull String text) {
            okText = text;
            if (okButton != null && !okButton.isDisposed()) {
                okButton.setText(text);
            }
        }

        public void setOkEnabled(boolean enabled) {
            okEnabled = enabled;
            if (okButton != null && !okButton.isDisposed()) {
                okButton.setEnabled(enabled);
            }
        }

        /**
         * setOkLabel, setLabel and setText all go through setOkText.
         */
        public void setOkLabel(@NotNull String text) {
            setOkText(text);
        }

        public void setLabel(@NotNull String text) {
            setOkText(text);
        }

        public void setText(@NotNull String text) {
            setOkText(text);
        }
    }
}
