/*
 * Builds a new DialogState, not stored anywhere, from the key, the width and SWT.DEFAULT.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public class RichTextGui {

	@NotNull
	public DialogState getAction(@NotNull String key, int width) {
		return new DialogState(key, width, SWT.DEFAULT);
	}
}
