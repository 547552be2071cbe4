/*
 * One styled stretch of text, given by start and length, turned into an SWT StyleRange whose
 * colors are resolved on the target control's display.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TextSpan {
	final int start;
	final int length;
	private final TextColor foreground;
	private final TextColor background;
	private final int fontStyle;
	/**
	 * Package-private and mutable, unlike the colors and the font style.
	 */
	boolean underline;
	boolean link;
	int linkStyle;

	TextSpan(int start, int length, @Nullable TextColor foreground, @Nullable TextColor background, int fontStyle) {
		this.start = start;
		this.length = length;
		this.foreground = foreground;
		this.background = background;
		this.fontStyle = fontStyle;
	}

	@NotNull StyleRange toStyleRange(@NotNull Control comp) {
		StyleRange range = new StyleRange(start, length,
				foreground != null ? foreground.getColor(comp.getDisplay()) : null,
				background != null ? background.getColor(comp.getDisplay()) : null,
				fontStyle);
		// A link wins over plain underline and uses linkStyle as its underline style; plain
		// underline is single.
		if (link) {
			range.underline = true;
			range.underlineStyle = linkStyle;
		} else if (underline) {
			range.underline = true;
			range.underlineStyle = SWT.UNDERLINE_SINGLE;
		}
		return range;
	}
}
