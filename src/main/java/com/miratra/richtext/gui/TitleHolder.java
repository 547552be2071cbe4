/*
 * Lets callers check whether a title is visible and set its text.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface TitleHolder {

	boolean isVisible();

	void setText(@NotNull String text);
}
