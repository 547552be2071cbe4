/*
 * Binds F12 with MOD1 (Command on macOS, Ctrl elsewhere) plus Shift to the given action item.
 */
package com.miratra.shared.gui;

import norterex.ActionItem;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class MaximizeViewSupport {

	private MaximizeViewSupport() {
	}

	public static void configure(@NotNull ActionItem item) {
		item.setShortcut(SWT.F12, SWT.MOD1 | SWT.SHIFT);
	}
}
