/*
 * Adapts an SWT image to CellPresentation, giving null when there is no image.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CellPresentations {
	private CellPresentations() {
	}

	public static @Nullable CellPresentation ofImage(@Nullable Image image) {
		if (image == null) {
			return null;
		}
		return new CellPresentation() {
			public int getWidth() {
				return image.getBounds().width;
			}

			public int getHeight() {
				return image.getBounds().height;
			}

			public void paint(int x, int y, int height, @NotNull Event evt) {
				Rectangle bounds = image.getBounds();
				// Centers the image vertically: a row 20 high and an image 16 high draw at y + 2,
				// while an image taller than the row draws at y. Bounds are read from the image on
				// every call.
				evt.gc.drawImage(image, x, y + Math.max(0, (height - bounds.height) / 2));
			}
		};
	}
}
