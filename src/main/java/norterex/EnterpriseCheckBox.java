/*
 * Wraps an SWT check box whose selection notifies two kinds of listener: config panels, which
 * receive the box, and commands, which are fired. Several methods are aliases over the same state:
 * selected, checked and state all set the button's selection, and allowed reads enabled. Every
 * bind and register method adds a command.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A check box of a dialog; a hint, if given, is its tooltip (e.g. why it is not allowed). */
public final class EnterpriseCheckBox implements ChangeEvent {
    @NotNull
    private final Button button;
    private final List<ConfigPanel> listeners = new ArrayList<>();
    private final List<ChangeListener> commands = new ArrayList<>();

    public EnterpriseCheckBox(@NotNull String text, @NotNull Composite parent) {
        this(text, null, parent);
    }

    public EnterpriseCheckBox(@NotNull String text, @Nullable TooltipText hint, @NotNull Composite parent) {
        button = new Button(parent, SWT.CHECK);
        button.setText(text);
        if (hint != null) {
            // The hint text is read on each mouse entry, so a changing hint shows its current
            // text.
            button.addListener(SWT.MouseEnter, event -> button.setToolTipText(hint.getText()));
        }
        button.addListener(SWT.Selection, event -> {
            // Iterates a copy so a panel may add listeners while being notified; commands are
            // iterated directly, after all panels.
            for (ConfigPanel listener : new ArrayList<>(listeners)) {
                listener.onChange(this);
            }
            for (ChangeListener command : commands) {
                command.fire();
            }
        });
    }

    @NotNull
    public Button getControl() {
        return button;
    }

    public boolean isSelected() {
        return button.getSelection();
    }

    public void setSelected(boolean selected) {
        // SWT sends no Selection event for programmatic changes, so setting the state here
        // notifies no listeners.
        button.setSelection(selected);
    }

    public boolean isChecked() {
        return isSelected();
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public void setState(boolean state) {
        setSelected(state);
    }

    public boolean isEnabled() {
        return button.getEnabled();
    }

    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    public boolean isAllowed() {
        return isEnabled();
    }

    /**
     * Duplicates aren't filtered, so a panel added twice is notified twice.
     */
    public void addChangeListener(@NotNull ConfigPanel listener) {
        listeners.add(listener);
    }

    public void addListener(@NotNull ConfigPanel listener) {
        addChangeListener(listener);
    }

    public void addListener(@NotNull ChangeListener command) {
        commands.add(command);
    }

    public void bind(@NotNull ChangeListener command) {
        addListener(command);
    }

    public void bindCommand(@NotNull ChangeListener command) {
        addListener(command);
    }

    public void registerWith(@NotNull ChangeListener command) {
        addListener(command);
    }
}
