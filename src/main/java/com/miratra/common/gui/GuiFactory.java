/*
 * Creates a plain SWT composite with no style bits under the parent, setting no layout and no
 * layout data.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class GuiFactory {

	private GuiFactory() {
	}

	@NotNull
	public static Composite createComposite(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
