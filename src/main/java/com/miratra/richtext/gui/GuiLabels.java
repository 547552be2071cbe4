/*
 * Static helper that creates a plain SWT label with a given font and image; it cannot be
 * instantiated.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GuiLabels {

	private GuiLabels() {
	}

	@NotNull
	public static Label create(@Nullable Image image, @NotNull Font font, @NotNull Composite parent) {
		final Label label = new Label(parent, SWT.NONE);
		label.setFont(font);
		// The image may be null, which gives a label with no image.
		label.setImage(image);
		return label;
	}
}
