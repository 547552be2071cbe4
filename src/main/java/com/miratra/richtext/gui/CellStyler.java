/*
 * Extends TextSource with an optional per-node decoration; null draws none.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CellStyler extends TextSource {
	@Nullable CellPresentation getCellStyle(@NotNull Object node);
}
