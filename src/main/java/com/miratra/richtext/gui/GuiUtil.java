/*
 * Creates a composite with no style bits in the given parent; it sets no layout, so the caller
 * must set one.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class GuiUtil {

	private GuiUtil() {
	}

	@NotNull
	public static Composite createComposite(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
