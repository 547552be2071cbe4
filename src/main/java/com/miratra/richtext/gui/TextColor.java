/*
 * A text color named either by an SWT system color constant or by a ColorRef, and turned into a
 * Color for a given device when asked.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextColor {
	private final int systemColor;
	private final ColorRef colorRef;

	public TextColor(int systemColor) {
		this.systemColor = systemColor;
		this.colorRef = null;
	}

	public TextColor(@NotNull ColorRef colorRef) {
		// -1 fills the unused system color slot when a ColorRef is given.
		this.systemColor = -1;
		this.colorRef = colorRef;
	}

	public @Nullable Color getColor(@NotNull Device device) {
		if (colorRef != null) {
			return colorRef.createColor(device);
		}
		return device.getSystemColor(systemColor);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TextColor)) {
			return false;
		}
		TextColor other = (TextColor) obj;
		// ColorRefs compare by identity, so two TextColors holding equal but distinct refs differ.
		return systemColor == other.systemColor && colorRef == other.colorRef;
	}

	@Override
	public int hashCode() {
		return colorRef != null ? colorRef.hashCode() : systemColor;
	}
}
