/*
 * Supplies the display text for a key; the result is declared not null.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface GuiStrings {

	@NotNull
	String getText(@NotNull String key);
}
