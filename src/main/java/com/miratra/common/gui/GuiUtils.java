/*
 * Both methods create a plain SWT composite without style bits under the parent, setting neither
 * layout nor layout data, so they give the same result.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class GuiUtils {

	private GuiUtils() {
	}

	@NotNull
	public static Composite createComposite(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	@NotNull
	public static Composite createPanel(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
