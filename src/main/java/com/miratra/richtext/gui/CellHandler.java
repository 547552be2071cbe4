/*
 * Reads and toggles the check state of nodes of type T.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface CellHandler<T> {
	@NotNull CellPlacement getCheckState(@NotNull T node);

	boolean isCheckable(@NotNull T node);

	void toggleCheckState(@NotNull T node);
}
