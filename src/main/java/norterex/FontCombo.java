/*
 * Wraps an SWT drop-down Combo as an InputField, with an optional label created before it. Items
 * are kept as objects in a list parallel to the combo's entries, and each entry shows
 * String.valueOf of its item, so getSelectedUrl can map the displayed text back to its object.
 * Both listener methods react to every Modify event of the combo.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled combo box: the user picks one of the items or, unless it is read-only, types a text of his own. */
public final class FontCombo implements InputField {
	private final String label;
	private final Label labelControl;
	private final Combo combo;
	/**
	 * Parallel to the combo's entries, index for index; setItems, addItem and removeAll change
	 * both, so getItemCount equals the combo's entry count.
	 */
	private final List<Object> items = new ArrayList<>();

	public FontCombo(@Nullable String label, @NotNull Composite parent) {
		this(label, false, parent);
	}

	public FontCombo(@Nullable String label, boolean readOnly, @NotNull Composite parent) {
		this.label = label;
		if (label != null) {
			labelControl = new Label(parent, SWT.NONE);
			// A colon is appended unless one is already there: "Name" shows as "Name:", while
			// "Name:" stays as it is.
			labelControl.setText(label.endsWith(":") ? label : label + ":");
		}
		else {
			labelControl = null;
		}
		combo = new Combo(parent, SWT.DROP_DOWN | (readOnly ? SWT.READ_ONLY : SWT.NONE));
	}

	@Override
	@Nullable
	public String getLabel() {
		return label;
	}

	@Override
	@Nullable
	public Label getLabelControl() {
		return labelControl;
	}

	@Override
	@NotNull
	public Control getControl() {
		return combo;
	}

	@Override
	@NotNull
	public String getText() {
		return combo.getText();
	}

	@Override
	public void setText(@Nullable String text) {
		// Null is passed on as empty text, so setText(null) clears the field.
		combo.setText(text != null ? text : "");
	}

	@Override
	@Nullable
	public String getNonEmptyText() {
		return Strings.trimToNull(getText());
	}

	public void setItems(@NotNull List<?> newItems) {
		setItems(newItems, true);
	}

	/** Replaces the items, keeping the typed text unless selectFirst asks to show the first item. */
	public void setItems(@NotNull List<?> newItems, boolean selectFirst) {
		// Read before the entries are replaced, so it can be put back when the first item is not
		// selected.
		final String text = combo.getText();
		items.clear();
		items.addAll(newItems);
		final String[] texts = new String[items.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = String.valueOf(items.get(i));
		}
		combo.setItems(texts);
		// An empty list never selects anything: with selectFirst but no items, the earlier text is
		// restored.
		if (selectFirst && texts.length > 0) {
			combo.select(0);
		}
		else {
			combo.setText(text);
		}
	}

	public void addItem(@NotNull String item) {
		// The item is stored as its String, so getSelectedUrl returns that String for it.
		items.add(item);
		combo.add(item);
	}

	public void removeAll() {
		items.clear();
		combo.removeAll();
	}

	public int getItemCount() {
		return items.size();
	}

	/** The item whose text the combo shows, or null for a text of the user's own. */
	@Nullable
	public Object getSelectedUrl() {
		final String text = combo.getText();
		// The first item whose text equals the shown text wins. With two items that both show as
		// "a", the earlier one is returned, and a typed text equal to an item's text also returns
		// that item.
		for (Object item : items) {
			if (String.valueOf(item).equals(text)) {
				return item;
			}
		}
		return null;
	}

	public void setEnabled(boolean enabled) {
		combo.setEnabled(enabled);
		if (labelControl != null) {
			labelControl.setEnabled(enabled);
		}
	}

	@Override
	public void addChangeListener(@NotNull ChangeListener listener) {
		// Each call adds one more Modify listener and none is removed here, so registering the
		// same listener twice fires it twice per change.
		combo.addListener(SWT.Modify, event -> listener.fire());
	}

	public void addListener(@NotNull ConfigPanel listener) {
		// The panel learns which field changed by receiving this combo.
		combo.addListener(SWT.Modify, event -> listener.onChange(this));
	}
}
