/*
 * getString and getText both build a DialogState for the key with the given width and SWT.DEFAULT
 * height; getText only delegates to getString.
 */
package com.miratra.common.gui;

import com.miratra.richtext.gui.DialogState;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public class GuiResources {

	@NotNull
	public DialogState getString(@NotNull String key, int width) {
		return new DialogState(key, width, SWT.DEFAULT);
	}

	@NotNull
	public DialogState getText(@NotNull String key, int width) {
		return getString(key, width);
	}
}
