/*
 * A read-only SWT combo that offers a list of values, shown by their labels. The values list runs
 * parallel to the combo entries, so a selection index maps straight to a value. Each user
 * selection notifies every registered ConfigPanel. setInput() replaces the values but keeps an
 * equal value selected if the new input still contains it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A drop-down to choose one of some values (the color schemes of a graph), shown by their labels. */
abstract class ColorSchemeViewer<T> {
	private final Combo combo;
	private final List<T> values = new ArrayList<>();
	private final List<ConfigPanel> listeners = new ArrayList<>();

	protected ColorSchemeViewer(@Nullable String tooltip, @NotNull Composite parent) {
		combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		if (tooltip != null) {
			combo.setToolTipText(tooltip);
		}
		// Each selection sends a fresh ChangeEvent to every panel. Looping over a copy lets a
		// listener register more listeners while it is being notified.
		combo.addListener(SWT.Selection, event -> {
			final ChangeEvent change = new ChangeEvent() {
			};
			for (ConfigPanel listener : new ArrayList<>(listeners)) {
				listener.onChange(change);
			}
		});
	}

	@NotNull
	protected abstract String getLabel(@NotNull T value);

	public void setInput(@NotNull Collection<T> input) {
		// The current selection is read before the combo is cleared, then restored by equality. If
		// the new input has no equal value, nothing stays selected.
		final T selected = getSelectedScheme();
		values.clear();
		values.addAll(input);
		combo.removeAll();
		for (T value : values) {
			combo.add(getLabel(value));
		}
		setSchemes(selected);
	}

	@Nullable
	public T getSelectedScheme() {
		final int index = combo.getSelectionIndex();
		// Guards both the -1 that means no selection and an index beyond the values list.
		return index >= 0 && index < values.size() ? values.get(index) : null;
	}

	/** Selects the value shown, or nothing for null or a value not offered. */
	public void setSchemes(@Nullable T selected) {
		final int index = selected != null ? values.indexOf(selected) : -1;
		if (index >= 0) {
			combo.select(index);
		}
		else {
			combo.deselectAll();
		}
	}

	public void addSelectionListener(@NotNull ConfigPanel listener) {
		listeners.add(listener);
	}

	@NotNull
	public Control getControl() {
		return combo;
	}
}
