/*
 * A password field that can show a fixed placeholder for a stored secret. While the placeholder
 * stands unedited, getText reads empty and getSecretValue returns null.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SecretTextField extends AccountTextField {
	private static final String PLACEHOLDER = "********";

	private boolean storedPlaceholder;

	public SecretTextField(@Nullable String label, @NotNull Composite parent) {
		super(label, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD, parent);
		// An edit that leaves anything other than the placeholder clears the flag. Later edits
		// never set it again; only showStoredPlaceholder does.
		getTextWidget().addListener(SWT.Modify, event -> storedPlaceholder = storedPlaceholder && PLACEHOLDER.equals(super.getText()));
	}

	public void showStoredPlaceholder() {
		super.setText(PLACEHOLDER);
		storedPlaceholder = true;
	}

	public boolean isStoredPlaceholder() {
		return storedPlaceholder;
	}

	@Override
	public void setText(@Nullable String value) {
		// Any text set this way, even the placeholder string itself, ends placeholder state.
		storedPlaceholder = false;
		super.setText(value);
	}

	@Override
	@NotNull
	public String getText() {
		return storedPlaceholder ? "" : super.getText();
	}

	@Nullable
	public String getSecretValue() {
		return storedPlaceholder ? null : getNonEmptyText();
	}

	public void clear() {
		setText(null);
	}
}
