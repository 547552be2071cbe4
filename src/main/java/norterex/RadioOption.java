/*
 * Wraps an SWT radio button registered in a RadioGroup and notifies ConfigPanel listeners when the
 * button becomes selected. Selecting goes through the group, while deselecting sets the button
 * directly. addListener and addSelectionListener are the same as addChangeListener.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.richtext.gui.RadioGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A radio button of a dialog, one of a group; a hint, if given, is its tooltip. Listeners learn when it gets selected. */
public final class RadioOption implements ChangeEvent {
	private final Button button;
	private final RadioGroup group;
	private final List<ConfigPanel> listeners = new ArrayList<>();

	public RadioOption(@NotNull String text, @NotNull RadioGroup group, @NotNull Composite parent) {
		this(text, group, null, parent);
	}

	public RadioOption(@NotNull String text, @NotNull RadioGroup group, @Nullable TooltipText hint, @NotNull Composite parent) {
		this.group = group;
		button = new Button(parent, SWT.RADIO);
		button.setText(text);
		group.add(button);
		if (hint != null) {
			// The tooltip is read from the hint on each mouse entry, so it shows the hint's
			// current text.
			button.addListener(SWT.MouseEnter, event -> button.setToolTipText(hint.getText()));
		}
		button.addListener(SWT.Selection, event -> {
			// SWT sends Selection to a radio button both when it is deselected and when it is
			// selected; only the newly selected one notifies its listeners.
			if (button.getSelection()) {
				// Iterating a copy lets a listener add listeners during notification without a
				// ConcurrentModificationException.
				for (ConfigPanel listener : new ArrayList<>(listeners)) {
					listener.onChange(this);
				}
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

	public void select() {
		group.select(button);
	}

	public boolean isChecked() {
		return isSelected();
	}

	public void setChecked(boolean checked) {
		if (checked) {
			select();
		}
		else {
			// Deselecting bypasses the group and can leave no option selected.
			button.setSelection(false);
		}
	}

	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	public static void setGroupEnabled(boolean enabled, @NotNull RadioOption... options) {
		for (RadioOption option : options) {
			option.setEnabled(enabled);
		}
	}

	public void addChangeListener(@NotNull ConfigPanel listener) {
		listeners.add(listener);
	}

	public void addListener(@NotNull ConfigPanel listener) {
		addChangeListener(listener);
	}

	public void addSelectionListener(@NotNull ConfigPanel listener) {
		addChangeListener(listener);
	}
}
