/*
 * Builds the commit message area of a dialog and keeps the text in a field that outlives the
 * widget. createControlWithEvent lays out a label, an optional button to insert a value picked
 * from the log, an optional message-history button and a multi-line text. Each edit copies the
 * text into message, then notifies the ConfigPanel listeners and then fires the bound
 * ChangeListener commands. setMessage, update and setMessageIfEmpty write to the widget only while
 * it exists and is not disposed. clear drops the listeners, the commands and the widget reference.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commit message input of a dialog; a subclass may offer to insert a message of an earlier commit. */
public abstract class CommitMessagePanel implements ChangeEvent, TextSpan {
    /**
     * Each one is told about every edit with this panel as argument; the loop runs over a copy, so
     * a listener added during a callback does not disturb it.
     */
    private final List<ConfigPanel> listeners = new ArrayList<>();
    /**
     * Fired after all listeners on each edit, in the order they were bound.
     */
    private final List<ChangeListener> commands = new ArrayList<>();
    /**
     * Null until the control is created and again after clear; every write to it first checks for
     * null and disposal.
     */
    @Nullable
    private Text text;
    @NotNull
    private String message = "";

    public abstract boolean isInsertable();

    public abstract void attachListener(@NotNull MenuItemContributor listener);

    /** The messages of earlier commits that the panel offers, if any. */
    @Nullable
    protected HistoryProvider getHistoryProvider() {
        return null;
    }

    @NotNull
    public Control createControlWithEvent(@Nullable FileSetProvider files, @NotNull Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        final HistoryProvider history = getHistoryProvider();
        // One column for the label plus one for each optional button, e.g. 3 when both the log and
        // the history buttons are shown; the text below spans all of them.
        final GridLayout layout = new GridLayout(1 + (isInsertable() ? 1 : 0) + (history != null ? 1 : 0), false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        final Label label = new Label(panel, SWT.NONE);
        label.setText("Commit Message:");
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        if (isInsertable()) {
            final Button insert = new Button(panel, SWT.PUSH);
            insert.setText("Select from Log...");
            // The chosen value is inserted at the caret as String.valueOf; a null value, or a text
            // that is gone or disposed, leaves the widget unchanged.
            insert.addListener(SWT.Selection, event -> attachListener(value -> {
                if (text != null && !text.isDisposed() && value != null) {
                    text.insert(String.valueOf(value));
                }
            }));
        }
        if (history != null) {
            final Button messages = new Button(panel, SWT.PUSH);
            messages.setText("Message History");
            // The history is read again on each click, so the menu lists the current messages,
            // then a separator, then an entry that clears the history.
            messages.addListener(SWT.Selection, event -> {
                final MenuBuilder menu = new MenuBuilder(false, messages.getShell());
                for (String message : history.getHistory().getMessages()) {
                    menu.add(new SetMessageAction(message, this, history.getHistory()));
                }
                menu.addSeparator();
                menu.add(new ClearHistoryAction(history.getHistory()));
                final Menu popup = menu.build();
                // Places the popup at the button's bottom-left corner, converted to display
                // coordinates, so it opens just below the button.
                popup.setLocation(messages.toDisplay(0, messages.getSize().y));
                popup.setVisible(true);
            });
        }
        text = new Text(panel, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, layout.numColumns, 1);
        data.heightHint = 120;
        text.setLayoutData(data);
        // Shows any message that was set before the control existed.
        text.setText(message);
        text.addListener(SWT.Modify, event -> {
            // The field is updated before anyone is notified, so listeners that call getMessage
            // already see the new text.
            message = text.getText();
            for (ConfigPanel listener : new ArrayList<>(listeners)) {
                listener.onChange(this);
            }
            for (ChangeListener command : commands) {
                command.fire();
            }
        });
        return panel;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    public void setMessage(@Nullable String message) {
        // Null becomes an empty string. When a live widget exists, setting its text raises the
        // Modify event, which runs the same notifications as a typed edit.
        this.message = message != null ? message : "";
        if (text != null && !text.isDisposed()) {
            text.setText(this.message);
        }
    }

    @Override
    public void update() {
        final HistoryProvider history = getHistoryProvider();
        // With a non-empty history, the first message replaces whatever is in the panel.
        if (history != null && !history.getHistory().isEmpty()) {
            setMessage(history.getHistory().getMessages().get(0));
        }
    }

    public void setMessageIfEmpty(@Nullable String message) {
        // Text that is only whitespace counts as empty, so a message of spaces is replaced.
        if (this.message.trim().isEmpty()) {
            setMessage(message);
        }
    }

    public void clear() {
        listeners.clear();
        commands.clear();
        // Only the reference is dropped; the widget is not disposed here, and the message field
        // keeps its value.
        text = null;
    }

    @Nullable
    public String getErrorMessage() {
        // Blank or whitespace-only text is the only case that yields an error.
        return message.trim().isEmpty() ? "Enter a commit message." : null;
    }

    public void addChangeListener(@NotNull ConfigPanel listener) {
        listeners.add(listener);
    }

    public void bindCommand(@NotNull ChangeListener command) {
        commands.add(command);
    }
}
