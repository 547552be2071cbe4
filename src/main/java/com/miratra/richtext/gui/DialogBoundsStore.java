/*
 * Makes a DialogState for a key with the given width and no height requirement.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public class DialogBoundsStore {

	@NotNull
	public DialogState getBounds(@NotNull String key, int width) {
		return new DialogState(key, width, SWT.DEFAULT);
	}
}
