/*
 * Builds DialogState values for a key, using SWT.DEFAULT for each dimension not given; getSettings
 * leaves both width and height at that default.
 */
package com.miratra.common.gui;

import com.miratra.richtext.gui.DialogState;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public class DialogSettingsProvider {

	@NotNull
	public DialogState getSizedSettings(@NotNull String key, int width) {
		return new DialogState(key, width, SWT.DEFAULT);
	}

	@NotNull
	public DialogState getSettings(@NotNull String key) {
		return new DialogState(key, SWT.DEFAULT, SWT.DEFAULT);
	}
}
