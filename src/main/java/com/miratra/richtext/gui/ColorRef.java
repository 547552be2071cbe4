/*
 * Describes a color by RGB without holding an SWT resource. createColor makes a Color for a
 * device; NONE has no RGB and gives null.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColorRef {
	public static final ColorRef NONE = new ColorRef(null);
	public static final ColorRef GRAYED = new ColorRef(new RGB(128, 128, 128));

	private final RGB rgb;

	private ColorRef(@Nullable RGB rgb) {
		this.rgb = rgb;
	}

	public static @NotNull ColorRef of(@NotNull RGB rgb) {
		return new ColorRef(rgb);
	}

	public @Nullable Color createColor(@NotNull Device device) {
		// Each call creates a new Color object.
		return rgb != null ? new Color(device, rgb) : null;
	}
}
