/*
 * Callback that LinkLabel uses to open a clicked link and to fetch its tooltip.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LinkHandler {
	void linkActivated(@NotNull String link);

	@Nullable String getTooltip(@NotNull String link);
}
