/*
 * Immutable record of one shelved patch: its name without extension, the patch file, and its
 * modification time in milliseconds as File.lastModified reports it.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ShelfEntry {
	private final String name;
	private final File file;
	private final long lastModified;

	public ShelfEntry(@NotNull String name, @NotNull File file, long lastModified) {
		this.name = name;
		this.file = file;
		this.lastModified = lastModified;
	}

	public String getName() {
		return name;
	}

	public File getFile() {
		return file;
	}

	public long getLastModified() {
		return lastModified;
	}
}
