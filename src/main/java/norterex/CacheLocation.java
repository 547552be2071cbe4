/*
 * A Location rooted at one fixed directory; resolve and toRelativePath each build a new
 * FileLocation on that directory per call and delegate to it.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class CacheLocation implements Location {

	private final File file;

	public CacheLocation(@NotNull File file) {
		this.file = file;
	}

	@NotNull
	public File getFile() {
		return file;
	}

	@NotNull
	public File resolve(@NotNull FilePath filePath) {
		return new FileLocation(file).resolve(filePath);
	}

	@NotNull
	public FilePath toRelativePath(@NotNull File absolutePath) {
		return new FileLocation(file).toRelativePath(absolutePath);
	}
}
