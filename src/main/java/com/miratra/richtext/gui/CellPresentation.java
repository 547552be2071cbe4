/*
 * Sized content painted in a cell at x, y within a row of the given height.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public interface CellPresentation {
	int getWidth();

	int getHeight();

	void paint(int x, int y, int height, @NotNull Event evt);
}
