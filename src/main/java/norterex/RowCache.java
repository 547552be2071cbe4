/*
 * Caches a measured width and a painted image for each graph row and row height. Rows are keyed by
 * identity, not by equals, so an equal but separate row object misses. invalidate() disposes every
 * cached image before emptying both maps.
 */
package norterex;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Widths and painted images of graph rows, per row height, until invalidated. */
final class RowCache {
	private final Map<GraphRow, Map<Integer, Integer>> widths = new IdentityHashMap<>();
	private final Map<GraphRow, Map<Integer, Image>> images = new IdentityHashMap<>();

	public int getCachedWidth(@NotNull GraphRow row, int rowHeight) {
		final Map<Integer, Integer> byHeight = widths.get(row);
		final Integer width = byHeight != null ? byHeight.get(rowHeight) : null;
		// -1 means no width is cached for this row and height.
		return width != null ? width : -1;
	}

	public void setCachedWidth(@NotNull GraphRow row, int rowHeight, int width) {
		widths.computeIfAbsent(row, key -> new HashMap<>()).put(rowHeight, width);
	}

	@Nullable
	public Image getCachedImage(@NotNull GraphRow row, int rowHeight) {
		final Map<Integer, Image> byHeight = images.get(row);
		final Image image = byHeight != null ? byHeight.get(rowHeight) : null;
		// A disposed image counts as a miss, so the caller paints a new one.
		return image != null && !image.isDisposed() ? image : null;
	}

	@NotNull
	public Image createCacheImage(@NotNull GraphRow row, int rowHeight, @NotNull Device device, int width, int height) {
		// Both sizes are clamped to at least 1, since SWT refuses images with a zero or negative
		// size; for example, width 0 gives a 1-pixel-wide image.
		final Image image = new Image(device, Math.max(1, width), Math.max(1, height));
		// A replaced image is disposed here, because the cache owns every image it hands out.
		final Image old = images.computeIfAbsent(row, key -> new HashMap<>()).put(rowHeight, image);
		if (old != null) {
			old.dispose();
		}
		return image;
	}

	public void invalidate() {
		for (Map<Integer, Image> byHeight : images.values()) {
			for (Image image : byHeight.values()) {
				image.dispose();
			}
		}
		images.clear();
		widths.clear();
	}
}
