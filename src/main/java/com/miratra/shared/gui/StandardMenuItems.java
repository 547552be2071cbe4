/*
 * Adds standard menu entries that depend on the platform. Off macOS it adds a Preferences item on
 * MOD1+comma followed by a separator; on macOS it adds the Minimize and Zoom window items. Each
 * method creates the action in the registry before adding its id to the menu.
 */
package com.miratra.shared.gui;

import norterex.ActionId;
import norterex.ActionIds;
import norterex.ActionRegistry;
import norterex.MenuBuilder;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class StandardMenuItems {

	public static final ActionId windowMinimize = ActionId.of("windowMinimize");
	public static final ActionId windowZoom = ActionId.of("windowZoom");

	private StandardMenuItems() {
	}

	public static void addApplicationItems(@NotNull MenuBuilder menu, @NotNull ActionRegistry actions) {
		// On macOS nothing is added to this menu here.
		if (isMac()) {
			return;
		}
		actions.create(ActionIds.preferences, "Preferences", "Configure NorteRex/Hg.").setShortcut(',', SWT.MOD1);
		menu.add(ActionIds.preferences);
		menu.addSeparator();
	}

	public static void addWindowItems(@NotNull MenuBuilder menu, @NotNull ActionRegistry actions) {
		if (!isMac()) {
			return;
		}
		actions.create(windowMinimize, "Minimize", "Minimize the window.").setShortcut('M', SWT.MOD1);
		menu.add(windowMinimize);
		actions.create(windowZoom, "Zoom", "Zoom the window.");
		menu.add(windowZoom);
	}

	private static boolean isMac() {
		// SWT reports "cocoa" as the platform name on macOS.
		return "cocoa".equals(SWT.getPlatform());
	}
}
