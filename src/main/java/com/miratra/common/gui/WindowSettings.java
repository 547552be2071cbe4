/*
 * Builds a DialogState that stores the given width and height under a key.
 */
package com.miratra.common.gui;

import com.miratra.richtext.gui.DialogState;
import org.jetbrains.annotations.NotNull;

public class WindowSettings {

	@NotNull
	public DialogState getBounds(@NotNull String key, int width, int height) {
		return new DialogState(key, width, height);
	}
}
