/*
 * Forwards the view provider to GuiTheme.callInUi and returns its result.
 */
package com.miratra.richtext.gui;

import norterex.ViewProvider;
import org.jetbrains.annotations.NotNull;

public final class UiThread {

	private UiThread() {
	}

	public static Object call(@NotNull ViewProvider provider) {
		return GuiTheme.callInUi(provider);
	}
}
