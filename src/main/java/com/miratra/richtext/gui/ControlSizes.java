/*
 * Stores preferred and minimum size hints on a control under its data keys. computeSize applies
 * them when a layout asks for the control's size: caller hints override the preferred size, the
 * control is asked only for dimensions that are still unknown, and the minimum then raises the
 * result.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ControlSizes {
	private static final String PREFERRED_SIZE = "com.miratra.preferredSize";
	private static final String MINIMUM_SIZE = "com.miratra.minimumSize";

	private ControlSizes() {
	}

	/**
	 * Passing null removes the hint, as SWT's setData does for a null value.
	 */
	public static void setPreferredSize(@NotNull Control control, @Nullable Point size) {
		control.setData(PREFERRED_SIZE, size);
	}

	/**
	 * Returns a new Point, so callers can change it without touching the stored hint; with no hint
	 * both coordinates are SWT.DEFAULT.
	 */
	public static @NotNull Point getPreferredSize(@NotNull Control control) {
		Point size = (Point) control.getData(PREFERRED_SIZE);
		return size != null ? new Point(size.x, size.y) : new Point(SWT.DEFAULT, SWT.DEFAULT);
	}

	public static void setMinimumSize(@NotNull Control control, @Nullable Point size) {
		control.setData(MINIMUM_SIZE, size);
	}

	// the control's size for the layouts, with the preferred and minimum size hints applied
	public static @NotNull Point computeSize(@NotNull Control control, int widthHint, int heightHint, boolean changed) {
		Point preferred = getPreferredSize(control);
		int width = widthHint != SWT.DEFAULT ? widthHint : preferred.x;
		int height = heightHint != SWT.DEFAULT ? heightHint : preferred.y;
		// Example: preferred (200, DEFAULT) with no hints asks the control for its height at width
		// 200, and a minimum of (0, 50) then lifts a 30-pixel height to 50.
		Point size = width != SWT.DEFAULT && height != SWT.DEFAULT
				? new Point(width, height)
				: control.computeSize(width, height, changed);
		if (width != SWT.DEFAULT) {
			size.x = width;
		}
		if (height != SWT.DEFAULT) {
			size.y = height;
		}
		Point minimum = (Point) control.getData(MINIMUM_SIZE);
		if (minimum != null) {
			size.x = Math.max(size.x, minimum.x);
			size.y = Math.max(size.y, minimum.y);
		}
		return size;
	}
}
