/*
 * Shows a message box with a message, optional details, one or more buttons and an optional Cancel
 * button, and reports the chosen button's index to a ButtonHandler. The constructors only store
 * the texts. show(handler) builds an application-modal shell, opens it without waiting and calls
 * the handler when the shell is disposed. The static create and show both build a two-button
 * question, and open is the same as show(handler).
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

public class QuestionDialog {
    private final String title;
    private final String message;
    private final String details;
    private final String[] buttons;
    private final boolean cancelable;
    private final OwnerWindow owner;

    @NotNull
    public static QuestionDialog create(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String firstButton,
                                        @NotNull String secondButton, boolean cancelable, boolean warning, @NotNull OwnerWindow owner) {
        // The first button reports index 0 and the second index 1.
        return new QuestionDialog(title, message, details, new String[] {firstButton, secondButton}, cancelable, owner);
    }

    @NotNull
    public static QuestionDialog show(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String firstButton,
                                      @NotNull String secondButton, boolean cancelable, boolean warning, @NotNull OwnerWindow owner) {
        return create(title, message, details, firstButton, secondButton, cancelable, warning, owner);
    }

    public QuestionDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String button, boolean warning,
                          @Nullable String helpId, @NotNull OwnerWindow owner) {
        // A single-button dialog, which always gets a Cancel button as well.
        this(title, message, details, new String[] {button}, true, owner);
    }

    protected QuestionDialog(@NotNull String title, @NotNull String message, @Nullable String details, @NotNull String[] buttons, boolean cancelable,
                             @NotNull OwnerWindow owner) {
        this.title = title;
        this.message = message;
        this.details = details;
        this.buttons = buttons;
        this.cancelable = cancelable;
        this.owner = owner;
    }

    public void show(@NotNull ButtonHandler handler) {
        final Shell parent = owner.getShell();
        final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(title);
        shell.setLayout(new GridLayout(1, false));

        final Label messageLabel = new Label(shell, SWT.WRAP);
        messageLabel.setText(message);
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        if (details != null) {
            final Label detailsLabel = new Label(shell, SWT.WRAP);
            detailsLabel.setText(details);
            final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            // The width hint makes long details wrap at 420 pixels instead of widening the dialog
            // to one long line.
            data.widthHint = 420;
            detailsLabel.setLayoutData(data);
        }

        final Composite buttonBar = new Composite(shell, SWT.NONE);
        buttonBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        // One equal-width column per button, plus one for Cancel, keeps all buttons in a single
        // row.
        buttonBar.setLayout(new GridLayout(buttons.length + (cancelable ? 1 : 0), true));
        // A one-element array lets the listener lambdas record the choice. It stays -1 when Cancel
        // or the window's close box ends the dialog.
        final int[] chosen = {-1};
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            final Button button = new Button(buttonBar, SWT.PUSH);
            button.setText(buttons[i]);
            button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            button.addListener(SWT.Selection, event -> {
                chosen[0] = index;
                shell.close();
            });
            if (i == 0) {
                // The first button is the default, so pressing Enter reports index 0.
                shell.setDefaultButton(button);
            }
        }
        if (cancelable) {
            final Button cancel = new Button(buttonBar, SWT.PUSH);
            cancel.setText("Cancel");
            cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            cancel.addListener(SWT.Selection, event -> shell.close());
        }
        // Reporting from the dispose listener covers every way the shell closes, but only a real
        // button choice reaches the handler.
        shell.addListener(SWT.Dispose, event -> {
            if (chosen[0] >= 0) {
                handler.onButton(chosen[0]);
            }
        });
        shell.pack();
        if (parent != null) {
            // Centers the dialog horizontally and places it a third of the way down the parent.
            // For example, a parent at x 100 with width 800 and a dialog 400 wide gives x = 100 +
            // 400 / 2 = 300.
            shell.setLocation(parent.getLocation().x + (parent.getSize().x - shell.getSize().x) / 2,
                              parent.getLocation().y + (parent.getSize().y - shell.getSize().y) / 3);
        }
        // open returns at once; the caller learns the choice only through the handler.
        shell.open();
    }

    public void open(@NotNull ButtonHandler handler) {
        show(handler);
    }
}
