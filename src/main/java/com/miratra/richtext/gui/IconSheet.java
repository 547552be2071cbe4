/*
 * Cuts equally sized icons out of a sheet image on demand, turning each cell into its own Image
 * once and caching it by column and row. The sheet's pixel data is read on the first request and
 * reused for every later cell.
 */
package com.miratra.richtext.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

// cuts equally sized icons out of one image, by column and row
public final class IconSheet {
	private final Image sheet;
	private final int width;
	private final int height;
	private final int gap;
	private final Map<Point, Image> images = new HashMap<>();
	private ImageData data;

	public IconSheet(@NotNull Image sheet, int width, int height, int gap) {
		this.sheet = sheet;
		this.width = width;
		this.height = height;
		this.gap = gap;
	}

	public @NotNull Image getImage(int column, int row) {
		Point key = new Point(column, row);
		Image image = images.get(key);
		if (image == null) {
			if (data == null) {
				data = sheet.getImageData();
			}
			// Cells are width by height with gap pixels between them. Example: width 16, height
			// 16, gap 2, column 3 and row 1 give a cell starting at x 54, y 18.
			int left = column * (width + gap);
			int top = row * (height + gap);
			// The cell keeps the sheet's depth and palette and copies its transparent pixel and
			// global alpha, so pixel values copy across unchanged.
			ImageData part = new ImageData(width, height, data.depth, data.palette);
			part.transparentPixel = data.transparentPixel;
			part.alpha = data.alpha;
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					part.setPixel(x, y, data.getPixel(left + x, top + y));
					// Per-pixel alpha is copied only when the sheet has it.
					if (data.alphaData != null) {
						part.setAlpha(x, y, data.getAlpha(left + x, top + y));
					}
				}
			}
			// The cell image is made on the sheet's device.
			image = new Image(sheet.getDevice(), part);
			images.put(key, image);
		}
		return image;
	}
}
