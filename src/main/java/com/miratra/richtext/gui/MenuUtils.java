/*
 * Holds the close key stroke and adds the standard window items from StandardMenuItems to a menu.
 */
package com.miratra.richtext.gui;

import com.miratra.shared.gui.StandardMenuItems;
import norterex.ActionRegistry;
import norterex.MenuBuilder;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class MenuUtils {

	/**
	 * MOD1 is Ctrl, or Command on macOS.
	 */
	public static final KeyStroke CLOSE_KEY = KeyStroke.of(SWT.MOD1, 'W');

	private MenuUtils() {
	}

	public static void addCommonItems(@NotNull MenuBuilder menu, @NotNull ActionRegistry actions) {
		StandardMenuItems.addWindowItems(menu, actions);
	}
}
