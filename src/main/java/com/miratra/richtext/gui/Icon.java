/*
 * Holds one image to pass around; it never disposes the image, so the image's owner must.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class Icon {
	private final Image image;

	public Icon(@NotNull Image image) {
		this.image = image;
	}

	public @NotNull Image getImage() {
		return image;
	}
}
