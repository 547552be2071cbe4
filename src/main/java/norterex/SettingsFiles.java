/*
 * Stores a File setting as its path string, and null as a null entry. Reading rebuilds a File from
 * the stored path, falls back to defaultFile when the key is absent, and gives null for a null
 * entry.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsFiles {
	private SettingsFiles() {
	}

	public static void writeFile(@NotNull SettingsWriter writer, @NotNull String key, @Nullable File file) {
		writer.writeString(key, file != null ? file.getPath() : null);
	}

	@Nullable
	public static File readFile(@NotNull SettingsReader reader, @NotNull String key, @Nullable File defaultFile) throws SettingsException {
		final String path = reader.readString(key, defaultFile != null ? defaultFile.getPath() : null);
		return path != null ? new File(path) : null;
	}
}
