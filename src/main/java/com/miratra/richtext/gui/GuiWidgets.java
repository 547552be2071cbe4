/*
 * Creates composites with no style bits, and flat tool bars whose item text sits to the right of
 * the image.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public final class GuiWidgets {

	private GuiWidgets() {
	}

	@NotNull
	public static Composite createComposite(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	@NotNull
	public static ToolBar createToolBar(@NotNull Composite parent) {
		return new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
	}
}
