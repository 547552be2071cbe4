/*
 * Looks up ProjectManagerView components by id and strings by key.
 */
package com.miratra.common.gui;

import org.jetbrains.annotations.NotNull;

public interface ComponentContext {
	@NotNull ProjectManagerView getComponent(@NotNull String id);

	@NotNull String getString(@NotNull String key);
}
