/*
 * Lays out a cell from the parts that getTextBuilder creates, in creation order. The width adds
 * every part's width, a gap between neighbours and padding on both sides. The height is that of
 * the tallest part or the prototype image, plus padding above and below. paint draws only each
 * part's icon, offset by the part's insets.
 */
package com.miratra.richtext.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

// a cell made of parts painted side by side, each vertically centered
public final class CellBuilder implements CellPresentation {
	private final Image prototype;
	private final int gap;
	private final int padding;
	private final List<CellTextBuilder> parts = new ArrayList<>();

	private CellBuilder(@NotNull Image prototype, int gap, int padding) {
		this.prototype = prototype;
		this.gap = gap;
		this.padding = padding;
	}

	public static @NotNull CellBuilder create(@NotNull Image prototype, int gap, int padding) {
		return new CellBuilder(prototype, gap, padding);
	}

	public @NotNull CellTextBuilder getTextBuilder() {
		CellTextBuilder part = new CellTextBuilder(prototype);
		parts.add(part);
		return part;
	}

	public int getWidth() {
		int width = 2 * padding;
		for (CellTextBuilder part : parts) {
			width += part.getWidth();
		}
		// Example: padding 2, gap 3 and parts 16 and 20 wide give 4 + 36 + 3 = 43. With no parts
		// the width is 4, since the gap count never drops below zero.
		return width + gap * Math.max(0, parts.size() - 1);
	}

	public int getHeight() {
		// The prototype's height is the minimum, so a cell whose parts are smaller or empty still
		// keeps that height.
		int height = prototype.getBounds().height;
		for (CellTextBuilder part : parts) {
			height = Math.max(height, part.getHeight());
		}
		return height + 2 * padding;
	}

	public void paint(int x, int y, int height, @NotNull Event evt) {
		x += padding;
		for (CellTextBuilder part : parts) {
			if (part.icon != null) {
				int iconHeight = part.icon.getBounds().height;
				// Centering uses the caller's row height minus the part's top inset. Example:
				// height 20, top 2 and an icon 16 high draw at y + 3. Math.max pins an icon taller
				// than the space to the top instead of above it.
				evt.gc.drawImage(part.icon, x + part.left, y + part.top + Math.max(0, (height - part.top - iconHeight) / 2));
			}
			x += part.getWidth() + gap;
		}
	}
}
