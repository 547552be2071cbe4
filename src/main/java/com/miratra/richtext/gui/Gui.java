/*
 * Static shortcuts that pass through to GuiTheme to queue work on the UI thread and to get the
 * shared theme.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public final class Gui {

	private Gui() {
	}

	public static void asyncExec(@NotNull Runnable runnable) {
		GuiTheme.asyncExec(runnable);
	}

	@NotNull
	public static GuiTheme getTheme() {
		return GuiTheme.getInstance();
	}
}
