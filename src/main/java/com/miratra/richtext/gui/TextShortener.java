/*
 * Cuts text to a pixel width and ends it with three dots. A plain string is cut by a binary search
 * over prefix lengths; a TextLayout is cut at the width, then its kept part is restyled.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.jetbrains.annotations.NotNull;

public class TextShortener {
	public static final TextShortener DEFAULT = new TextShortener();

	private static final String ELLIPSIS = "...";

	public @NotNull String shorten(@NotNull String text, int width, @NotNull GC gc) {
		if (gc.textExtent(text).x <= width) {
			return text;
		}
		int low = 0;
		int high = text.length();
		while (low < high) {
			// Rounding up lets low advance, so the loop ends; for 10 chars of which 4 fit, 5
			// fails, then 2, 3 and 4 fit, giving 4.
			int middle = (low + high + 1) / 2;
			if (gc.textExtent(text.substring(0, middle) + ELLIPSIS).x <= width) {
				low = middle;
			} else {
				high = middle - 1;
			}
		}
		return text.substring(0, low) + ELLIPSIS;
	}

	public void shortenLayout(@NotNull TextLayout layout, int width, @NotNull GC gc) {
		if (layout.getBounds().width <= width) {
			return;
		}
		String text = layout.getText();
		int[] ranges = layout.getRanges();
		TextStyle[] styles = layout.getStyles();
		int ellipsisWidth = gc.textExtent(ELLIPSIS).x;
		int length = layout.getOffset(Math.max(0, width - ellipsisWidth), 0, null);
		while (length > 0 && layout.getBounds(0, length - 1).width + ellipsisWidth > width) {
			length--;
		}
		layout.setText(text.substring(0, length) + ELLIPSIS);
		for (int i = 0; i < styles.length; i++) {
			int start = ranges[2 * i];
			// Ranges hold inclusive start and end pairs; a style on 3..9 cut to length 6 keeps
			// 3..5, while one on 7..9 is dropped.
			int end = Math.min(ranges[2 * i + 1], length - 1);
			if (start <= end) {
				layout.setStyle(styles[i], start, end);
			}
		}
	}
}
