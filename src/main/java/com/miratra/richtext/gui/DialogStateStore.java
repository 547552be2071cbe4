/*
 * Makes DialogStates for a key, either with a minimum width or with no size requirement, so only a
 * stored size or the shell's own size applies.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public class DialogStateStore {

	@NotNull
	public DialogState getState(@NotNull String key, int width) {
		return new DialogState(key, width, SWT.DEFAULT);
	}

	@NotNull
	public DialogState getDefaultState(@NotNull String key) {
		return new DialogState(key, SWT.DEFAULT, SWT.DEFAULT);
	}
}
