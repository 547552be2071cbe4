package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class CacheLocation {

	private final File file;

	public CacheLocation(@NotNull File file) {
		this.file = file;
	}

	@NotNull
	public File getFile() {
		return file;
	}
}
