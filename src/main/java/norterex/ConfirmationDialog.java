/*
 * Shows a modal SWT question dialog with an icon, a bold message, optional detail text and a row
 * of buttons, then hands the outcome to a task. The constructors and create fix the button labels
 * and which index counts as OK. open, show(task) and run all go through the private show(), which
 * builds the shell and runs its own event loop until the shell is disposed. It then passes OK or
 * CANCEL to task.onClosed.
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

import com.miratra.richtext.gui.GuiTheme;

public class ConfirmationDialog {

    /**
     * Result for any button other than the OK one, and for closing the shell without pressing a
     * button.
     */
    private static final int CANCEL = 1;

    private final String title;
    private final String message;
    private final String detail;
    private final String[] buttons;
    private final int okIndex;
    private int defaultIndex;
    private final boolean warning;
    private final String downloadUrl;
    private final Object owner;

    public ConfirmationDialog(@NotNull String title, @NotNull String message, @Nullable String detail, @NotNull String okLabel, boolean warning,
                              @Nullable String downloadUrl, @Nullable OwnerWindow owner) {
        this(title, message, detail, new String[] {okLabel, Strings2.getCancel()}, 0, warning, downloadUrl, owner);
    }

    public ConfirmationDialog(@NotNull String title, @NotNull String message, @Nullable String detail, @NotNull String okLabel, boolean warning,
                              @Nullable String downloadUrl, @Nullable Shell owner) {
        this(title, message, detail, new String[] {okLabel, Strings2.getCancel()}, 0, warning, downloadUrl, owner);
    }

    ConfirmationDialog(@NotNull String title, @NotNull String message, @Nullable String detail, @NotNull String[] buttons, int okIndex, boolean warning,
                       @Nullable String downloadUrl, @Nullable Object owner) {
        this.title = title;
        this.message = message;
        this.detail = detail;
        this.buttons = buttons;
        this.okIndex = okIndex;
        // A negative okIndex leaves no button meaning OK, so the default button falls back to the
        // first one.
        this.defaultIndex = okIndex >= 0 ? okIndex : 0;
        this.warning = warning;
        this.downloadUrl = downloadUrl;
        this.owner = owner;
    }

    @NotNull
    public static ConfirmationDialog create(@Nullable Object owner, @NotNull String message, @Nullable String detail, @NotNull String title,
                                            @NotNull String okLabel, boolean okIsDefault, boolean warning, @Nullable CommitInfo4 commit) {
        // Joins detail and commit with a blank line between them; with no detail only the commit's
        // text is shown, and with no commit the detail stays as given, possibly null.
        final String text = commit == null ? detail : detail != null ? detail + "\n\n" + commit : commit.toString();
        if (okIsDefault) {
            return new ConfirmationDialog(title, message, text, new String[] {okLabel, Strings2.getCancel()}, 0, warning, null, owner);
        }
        // When OK is not the default, Cancel goes first at index 0 and OK moves to index 1; the
        // default is then set to Cancel so that pressing Enter does not confirm.
        final ConfirmationDialog dialog = new ConfirmationDialog(title, message, text, new String[] {Strings2.getCancel(), okLabel}, 1, warning, null, owner);
        dialog.defaultIndex = 0;
        return dialog;
    }

    public void open(@NotNull AbstractTask task) {
        task.onClosed(show());
    }

    public void show(@NotNull AbstractTask task) {
        open(task);
    }

    public void run(@NotNull AbstractTask task) {
        open(task);
    }

    private int show() {
        // The owner may be a Shell, an OwnerWindow or anything else; other types and disposed
        // shells give no parent, so the dialog opens as a top-level shell on the default display
        // and is not centred.
        Shell parent = owner instanceof Shell ? (Shell) owner : owner instanceof OwnerWindow ? ((OwnerWindow) owner).getShell() : null;
        if (parent != null && parent.isDisposed()) {
            parent = null;
        }
        final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(title);
        shell.setLayout(new GridLayout(2, false));
        // A one-element array so that the button listener lambda can write the result; it stays
        // CANCEL if the shell is closed from its title bar.
        final int[] result = {CANCEL};

        final Label iconLabel = new Label(shell, SWT.NONE);
        iconLabel.setImage(shell.getDisplay().getSystemImage(warning ? SWT.ICON_WARNING : SWT.ICON_QUESTION));
        // The icon spans two rows when there is a detail label, so the message and the detail line
        // up in the second column.
        iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, detail != null ? 2 : 1));
        final Label messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setText(message);
        messageLabel.setFont(GuiTheme.getInstance().getBoldFont());
        messageLabel.setLayoutData(createTextData());
        if (detail != null) {
            final Label detailLabel = new Label(shell, SWT.WRAP);
            detailLabel.setText(detail);
            detailLabel.setLayoutData(createTextData());
        }

        final Composite buttonBar = new Composite(shell, SWT.NONE);
        // One equal-width column for each button.
        buttonBar.setLayout(new GridLayout(buttons.length, true));
        buttonBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            final Button button = new Button(buttonBar, SWT.PUSH);
            button.setText(buttons[i]);
            final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            // Each button is at least 90 pixels wide, or wider if its label needs more room.
            data.widthHint = Math.max(90, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
            button.setLayoutData(data);
            button.addListener(SWT.Selection, event -> {
                // Only the first button opens the download URL, whether or not it is the OK one.
                if (index == 0 && downloadUrl != null) {
                    Browser.open(downloadUrl);
                }
                // Only okIndex maps to OK; for example, with buttons {Cancel, OK} and okIndex 1,
                // clicking index 0 gives CANCEL.
                result[0] = index == okIndex ? AbstractTask.OK : CANCEL;
                shell.close();
            });
            if (i == defaultIndex) {
                shell.setDefaultButton(button);
            }
        }

        shell.pack();
        if (parent != null) {
            final org.eclipse.swt.graphics.Rectangle bounds = parent.getBounds();
            // Centres the packed dialog over the parent's bounds; for example, a parent at x 100
            // with width 800 and a dialog 400 wide gives x 300.
            shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2, bounds.y + (bounds.height - shell.getSize().y) / 2);
        }
        shell.open();
        final Display display = shell.getDisplay();
        // Blocks the caller and dispatches events until a button or the title bar closes the
        // shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return result[0];
    }

    @NotNull
    private static GridData createTextData() {
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // A fixed 420-pixel width hint makes wrapped labels break at that width rather than
        // stretch into one long line.
        data.widthHint = 420;
        return data;
    }
}
