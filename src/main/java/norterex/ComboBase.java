/*
 * A labelled read-only FontCombo that offers arbitrary items, each shown by the text labelOf()
 * gives it. The items list and the combo's labels are kept in the same order. The selection is
 * read back by matching the combo's text against the labels, not by index. Listeners registered
 * here are attached straight to the combo.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled read-only combo box that offers items, each shown by the text labelOf(...) gives it. */
public abstract class ComboBase {
	private final FontCombo combo;
	/**
	 * Holds the items in the same order as the labels passed to the combo, and is replaced as a
	 * whole by setItems().
	 */
	private final List<Object> items = new ArrayList<>();

	protected ComboBase(@NotNull String label, @NotNull Composite parent) {
		combo = new FontCombo(label, true, parent);
	}

	@NotNull
	protected abstract String labelOf(@NotNull Object item);

	public void setItems(@NotNull List<?> newItems) {
		items.clear();
		items.addAll(newItems);
		final List<String> labels = new ArrayList<>();
		for (Object item : items) {
			labels.add(labelOf(item));
		}
		combo.setItems(labels);
	}

	@NotNull
	public List<Object> getItems() {
		// Returns a read-only view of the same list, so it reflects later calls to setItems().
		return Collections.unmodifiableList(items);
	}

	/** Selects the item, or the item of that label. */
	public void select(@NotNull Object item) {
		for (Object candidate : items) {
			// An item matches if it equals the argument, or if its label equals the argument as a
			// String. When nothing matches, the combo text stays as it was.
			if (candidate.equals(item) || labelOf(candidate).equals(item)) {
				combo.setText(labelOf(candidate));
				return;
			}
		}
	}

	@Nullable
	public Object getSelected() {
		final String text = combo.getText();
		// The first item whose label equals the combo text wins, so items sharing a label can't be
		// told apart. Text that matches no label gives null.
		for (Object item : items) {
			if (labelOf(item).equals(text)) {
				return item;
			}
		}
		return null;
	}

	@Nullable
	public Object getSelectedItem() {
		return getSelected();
	}

	@NotNull
	public InputField getControl() {
		return combo;
	}

	public boolean isEnabled() {
		return combo.getControl().isEnabled();
	}

	public void setEnabled(boolean enabled) {
		combo.setEnabled(enabled);
	}

	public void addChangeListener(@NotNull ConfigPanel listener) {
		combo.addListener(listener);
	}

	public void register(@NotNull ConfigPanel listener) {
		addChangeListener(listener);
	}
}
