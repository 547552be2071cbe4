/*
 * Pairs a labelled text input with a Browse push button for choosing a certificate file. The
 * button opens the file selector on the owner window's shell or, if that is null, on the parent's
 * shell. The selector starts from the file currently typed, and a chosen file's path replaces the
 * text. Reading back goes through the input's non-empty text, so a blank input yields a null file
 * and counts as empty.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CertificateFileField {
	private final AccountTextField input;
	private final Button browseButton;

	@NotNull
	public static CertificateFileField create(@NotNull String label, @NotNull FileSelector selector, @NotNull OwnerWindow owner, @NotNull Composite parent) {
		return new CertificateFileField(label, selector, owner, parent);
	}

	private CertificateFileField(@NotNull String label, @NotNull FileSelector selector, @NotNull OwnerWindow owner, @NotNull Composite parent) {
		input = new AccountTextField(label, false, parent);
		browseButton = new Button(parent, SWT.PUSH);
		browseButton.setText("Browse...");
		browseButton.addListener(SWT.Selection, event -> {
			final Shell shell = owner.getShell();
			// getFile supplies the current text as the starting file, or null when nothing is
			// typed.
			final File file = selector.select(shell != null ? shell : parent.getShell(), getFile());
			// A null result from the selector leaves the typed text as it was.
			if (file != null) {
				setFile(file);
			}
		});
	}

	@NotNull
	public AccountTextField getInput() {
		return input;
	}

	@NotNull
	public Button getButton() {
		return browseButton;
	}

	/**
	 * Returns the same input as getInput.
	 */
	@NotNull
	public AccountTextField getField() {
		return input;
	}

	@NotNull
	public Control getControl() {
		return input.getControl();
	}

	@Nullable
	public File getFile() {
		final String path = input.getNonEmptyText();
		return path != null ? new File(path) : null;
	}

	public void setFile(@Nullable File file) {
		input.setText(file != null ? file.getPath() : null);
	}

	@NotNull
	public String getPath() {
		// Unlike getFile, returns the raw text trimmed, so blank input gives an empty string
		// rather than null.
		return input.getText().trim();
	}

	public void setPath(@Nullable String path) {
		input.setText(path);
	}

	public boolean isEmpty() {
		return input.getNonEmptyText() == null;
	}

	/**
	 * Input and button are switched together, so a disabled field cannot be changed through Browse
	 * either.
	 */
	public void setEnabled(boolean enabled) {
		input.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}

	public void addChangeListener(@NotNull ChangeListener listener) {
		input.addChangeListener(listener);
	}
}
