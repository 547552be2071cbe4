/*
 * Builder for styled text. StyledTextImpl applies the style setters to text appended afterwards,
 * styles a single piece in the append helpers, and links appendWithValue text to a data string.
 */
package com.miratra.richtext.gui;

import org.jetbrains.annotations.NotNull;

public interface StyledTextBuilder {
	void setItalic(boolean italic);

	void setBold(boolean bold);

	void setUnderline(boolean underline);

	void setColorIndex(int index);

	void setColor(ColorRef colorRef);

	void setColorStyle(TextColor style);

	TextColor getColorStyle();

	void append(String text);

	void appendBold(@NotNull String text);

	void appendItalic(@NotNull String text);

	void appendWithValue(@NotNull String text, @NotNull String data);

	void appendWithColorIndex(@NotNull String text, int index);

	int length();
}
