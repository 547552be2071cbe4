/*
 * Wraps a single-line SWT text with an optional label created just before it in the same parent,
 * so in a two-column grid the label and the field share a row. A null value is shown as empty
 * text, and getNonEmptyText trims the text and returns null when it is blank. A width in average
 * character widths can be set as a grid width hint. Change listeners fire on every modification.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AccountTextField implements InputField {
	private final String label;
	private final Label labelControl;
	private final Text text;

	@NotNull
	public static AccountTextField create(@Nullable String label, @NotNull Composite parent) {
		return new AccountTextField(label, false, parent);
	}

	public AccountTextField(@Nullable String label, boolean readOnly, @NotNull Composite parent) {
		this(label, SWT.BORDER | SWT.SINGLE | (readOnly ? SWT.READ_ONLY : SWT.NONE), parent);
	}

	protected AccountTextField(@Nullable String label, int style, @NotNull Composite parent) {
		this.label = label;
		if (label != null) {
			labelControl = new Label(parent, SWT.NONE);
			// A colon is added only if missing, so "Host" and "Host:" both show "Host:".
			labelControl.setText(label.endsWith(":") ? label : label + ":");
		}
		else {
			labelControl = null;
		}
		// Created after the label, so it follows the label in the parent's layout order.
		text = new Text(parent, style);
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
		return text;
	}

	@NotNull
	public Text getTextWidget() {
		return text;
	}

	@Override
	@NotNull
	public String getText() {
		return text.getText();
	}

	@Override
	public void setText(@Nullable String value) {
		text.setText(value != null ? value : "");
	}

	@NotNull
	public String getValue() {
		return getText();
	}

	public void setValue(@Nullable String value) {
		setText(value);
	}

	@Override
	@Nullable
	public String getNonEmptyText() {
		return Strings.trimToNull(getText());
	}

	public void setVisibleColumns(int columns) {
		// A GC is needed to read the font metrics; it is disposed in finally, even if measuring
		// fails.
		final GC gc = new GC(text);
		final int width;
		try {
			// Example: an average character width of 7.5 and 20 columns give a hint of 150 pixels.
			width = (int)(gc.getFontMetrics().getAverageCharacterWidth() * columns);
		}
		finally {
			gc.dispose();
		}
		final Object data = text.getLayoutData();
		// Existing grid data gets the new width. New grid data is made only when no layout data is
		// set and the parent uses a grid layout; with any other layout data the width is not
		// applied.
		if (data instanceof GridData) {
			((GridData)data).widthHint = width;
		}
		else if (data == null && text.getParent().getLayout() instanceof GridLayout) {
			final GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			gridData.widthHint = width;
			text.setLayoutData(gridData);
		}
	}

	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
		if (labelControl != null) {
			labelControl.setEnabled(enabled);
		}
	}

	public void focus() {
		text.setFocus();
	}

	@Override
	public void addChangeListener(@NotNull ChangeListener listener) {
		// Each call adds another Modify listener, so adding the same listener twice makes it fire
		// twice per change.
		text.addListener(SWT.Modify, event -> listener.fire());
	}

	public void addListener(@NotNull ChangeListener listener) {
		addChangeListener(listener);
	}
}
