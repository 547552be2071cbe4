/*
 * Wraps an inner composite in an outer one that draws a one-pixel frame in the widget shadow
 * color. Both use FillLayout, so the inner composite fills the space inside the frame, and a
 * single child of the inner composite fills that in turn. getInner and getContent return the same
 * composite, as do getOuter and getRoot.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// an inner composite surrounded by a one pixel frame
public final class FramedComposite {
	private final Composite outer;
	private final Composite inner;

	private FramedComposite(@NotNull Composite parent) {
		outer = new Composite(parent, SWT.NONE);
		FillLayout layout = new FillLayout();
		// The one-pixel margin leaves the band that the paint listener draws in.
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		outer.setLayout(layout);
		outer.addListener(SWT.Paint, event -> {
			Rectangle area = outer.getClientArea();
			event.gc.setForeground(outer.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			// SWT draws a rectangle width+1 by height+1 pixels, so subtracting one keeps the frame
			// inside the client area.
			event.gc.drawRectangle(area.x, area.y, area.width - 1, area.height - 1);
		});
		inner = new Composite(outer, SWT.NONE);
		inner.setLayout(new FillLayout());
	}

	public static @NotNull FramedComposite create(@NotNull Composite parent) {
		return new FramedComposite(parent);
	}

	public @NotNull Composite getInner() {
		return inner;
	}

	public @NotNull Composite getContent() {
		return inner;
	}

	public @NotNull Composite getOuter() {
		return outer;
	}

	public @NotNull Composite getRoot() {
		return outer;
	}
}
