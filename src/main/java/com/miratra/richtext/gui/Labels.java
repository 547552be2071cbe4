/*
 * Creates labels in an optional font. The wrapping variant caps its preferred width through
 * ControlSizes, so a layout that sizes it through ControlSizes.computeSize asks the label for the
 * height that width needs.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Labels {
	private Labels() {
	}

	public static @NotNull Control create(@NotNull String text, @Nullable Font font, @NotNull Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		if (font != null) {
			label.setFont(font);
		}
		return label;
	}

	// a label in the given font that wraps its text at maxWidth pixels
	public static @NotNull Control createWrapping(@NotNull String text, @Nullable Font font, int maxWidth, @NotNull Composite parent) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		if (font != null) {
			label.setFont(font);
		}
		// Example: text 500 pixels wide on one line with maxWidth 300 stores (300, DEFAULT), and
		// the label's height is then computed at 300, which wraps the text; shorter text keeps its
		// natural width.
		Point size = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		ControlSizes.setPreferredSize(label, new Point(Math.min(size.x, maxWidth), SWT.DEFAULT));
		return label;
	}
}
