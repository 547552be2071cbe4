/*
 * Opens a file-open dialog with an optional extension filter plus an all-files choice. It returns
 * the chosen file, or null when the dialog is cancelled. The start location comes from initial
 * when that is given, and otherwise from the directory hint.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSelector {
	private final FileExtensionFilter filter;
	private final DirectoryHint directory;
	private final String title;

	@NotNull
	public static FileSelector create(@Nullable FileExtensionFilter filter, @Nullable DirectoryHint directory, @NotNull String title) {
		return new FileSelector(filter, directory, title);
	}

	private FileSelector(@Nullable FileExtensionFilter filter, @Nullable DirectoryHint directory, @NotNull String title) {
		this.filter = filter;
		this.directory = directory;
		this.title = title;
	}

	@Nullable
	public File select(@NotNull Shell shell, @Nullable File initial) {
		final FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText(title);
		if (filter != null) {
			dialog.setFilterExtensions(new String[] {filter.getPatterns(), "*"});
			dialog.setFilterNames(new String[] {filter.getName(), Strings2.allFilesLabel()});
		}
		if (initial != null) {
			// A directory starts the dialog inside itself, and any other path starts in its
			// parent. The name is filled in only for an existing file, so a path that doesn't
			// exist opens its parent with no name.
			dialog.setFilterPath(initial.isDirectory() ? initial.getPath() : initial.getParent());
			if (initial.isFile()) {
				dialog.setFileName(initial.getName());
			}
		}
		else if (directory != null && directory.getDirectory() != null) {
			// The hint is used only when no initial file is given and the hint yields a directory.
			dialog.setFilterPath(directory.getDirectory());
		}
		final String path = dialog.open();
		return path != null ? new File(path) : null;
	}
}
