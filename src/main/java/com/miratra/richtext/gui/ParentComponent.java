package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface ParentComponent {
	// the stored size for the given key, or the default
	int getSize(@NotNull String key, int defaultSize);
}
