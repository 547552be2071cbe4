package com.miratra.common.gui;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public final class FileExtensions {
	private FileExtensions() {
	}

	// the extension without leading dot, in lower case, or null for none
	public static @Nullable String extensionOf(@Nullable String extension) {
		if (extension == null) {
			return null;
		}
		String result = extension.startsWith(".") ? extension.substring(1) : extension;
		return result.isEmpty() ? null : result.toLowerCase(Locale.ROOT);
	}
}
