/*
 * Pairs a labelled text input with a Browse button that opens a directory chooser, and writes the
 * chosen path back into the input. Reading the path back yields a File, or null when the text is
 * empty. Change listeners are registered on the input itself.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled directory path input with a button that picks the directory in a dialog. */
public final class DirectoryField {
	private final AccountTextField field;
	private final Button button;

	@NotNull
	public static DirectoryField create(@NotNull String label, @NotNull String dialogTitle, @NotNull OwnerWindow owner, @NotNull Composite parent) {
		return new DirectoryField(label, dialogTitle, owner, parent);
	}

	private DirectoryField(@NotNull String label, @NotNull String dialogTitle, @NotNull OwnerWindow owner, @NotNull Composite parent) {
		field = new AccountTextField(label, false, parent);
		button = new Button(parent, SWT.PUSH);
		button.setText("Browse...");
		button.addListener(SWT.Selection, event -> {
			final Shell shell = owner.getShell();
			// The owner's shell parents the dialog when the owner has one, otherwise the shell
			// that holds the field.
			final DirectoryDialog dialog = new DirectoryDialog(shell != null ? shell : parent.getShell());
			dialog.setText(dialogTitle);
			final File file = getFile();
			if (file != null) {
				// The chooser opens at the path currently in the field, if there is one.
				dialog.setFilterPath(file.getPath());
			}
			final String path = dialog.open();
			// A cancelled dialog returns null and leaves the field untouched.
			if (path != null) {
				setFile(new File(path));
			}
		});
	}

	@NotNull
	public InputField getField() {
		return field;
	}

	@NotNull
	public Control getButton() {
		return button;
	}

	@Nullable
	public File getFile() {
		// Empty text gives null rather than a File for an empty path.
		final String path = field.getNonEmptyText();
		return path != null ? new File(path) : null;
	}

	public void setFile(@Nullable File file) {
		field.setText(file != null ? file.getPath() : null);
	}

	public void addChangeListener(@NotNull ChangeListener listener) {
		field.addChangeListener(listener);
	}
}
