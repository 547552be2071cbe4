package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class CompositeFactory {
	private CompositeFactory() {
	}

	// the content composite of a scrolled composite; the caller sets it as content and gives it its layout
	public static @NotNull Composite createScrolledContent(@NotNull ScrolledComposite scrolled) {
		return new Composite(scrolled, SWT.NONE);
	}
}
