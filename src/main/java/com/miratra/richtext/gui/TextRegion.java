/*
 * Pairs a rectangle with the text shown in it; both are fixed at construction.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

final class TextRegion {
	final Rectangle bounds;
	final String text;

	TextRegion(@NotNull Rectangle bounds, @NotNull String text) {
		this.bounds = bounds;
		this.text = text;
	}
}
