/*
 * Creates a wrapping label whose preferred width is capped at a given maximum.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WrappingLabel {
	private WrappingLabel() {
	}

	// a label in the given color that wraps its text at maxWidth pixels
	public static @NotNull Control create(@NotNull String text, @Nullable Color color, int maxWidth, @NotNull Composite parent) {
		Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		if (color != null) {
			label.setForeground(color);
		}
		// Measures the unwrapped text first. For example, text 500 px wide with maxWidth 300 gets
		// a preferred width of 300 and wraps, while text 120 px wide keeps 120.
		Point size = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		ControlSizes.setPreferredSize(label, new Point(Math.min(size.x, maxWidth), SWT.DEFAULT));
		return label;
	}
}
