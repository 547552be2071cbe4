/*
 * Opens a save dialog that asks before overwriting. It offers an optional extension filter plus an
 * all-files choice and starts in a directory looked up by key. The map of last directories is
 * static, so every instance created with the same key shares it; all access is synchronized on the
 * map. A cancelled dialog leaves the map untouched and never calls the callback.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A save-as dialog that remembers, per key, the directory last chosen. */
public final class FileDialogs {
	private static final Map<String, String> lastDirectories = new HashMap<>();

	private final FileExtensionFilter filter;
	private final String title;
	private final String key;

	@NotNull
	public static FileDialogs create(@Nullable FileExtensionFilter filter, @NotNull String title, @NotNull String key) {
		return new FileDialogs(filter, title, key);
	}

	private FileDialogs(@Nullable FileExtensionFilter filter, @NotNull String title, @NotNull String key) {
		this.filter = filter;
		this.title = title;
		this.key = key;
	}

	/** Asks for the file to save to, starting at initial; the chosen file goes to callback. */
	public void show(@NotNull File initial, @NotNull OwnerWindow owner, @NotNull MenuItemContributor<File> callback) {
		final Shell shell = owner.getShell();
		final FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText(title);
		dialog.setOverwrite(true);
		if (filter != null) {
			dialog.setFilterExtensions(new String[] {filter.getPatterns(), "*"});
			dialog.setFilterNames(new String[] {filter.getName(), Strings2.allFilesLabel()});
		}
		final String directory;
		synchronized (lastDirectories) {
			directory = lastDirectories.get(key);
		}
		// The remembered directory wins over initial's parent. For example, if key "export" last
		// saved to /tmp/a.txt, the dialog starts in /tmp even for initial /home/x/b.txt, while the
		// suggested name stays b.txt.
		dialog.setFilterPath(directory != null ? directory : initial.getParent());
		dialog.setFileName(initial.getName());
		final String path = dialog.open();
		if (path == null) {
			return;
		}
		final File file = new File(path);
		synchronized (lastDirectories) {
			// The directory is remembered only after a file was chosen, and before the callback
			// runs.
			lastDirectories.put(key, file.getParent());
		}
		callback.accept(file);
	}
}
