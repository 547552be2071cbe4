/*
 * Accumulates text and turns style changes into SWT style ranges. Text appended since segmentStart
 * shares the current bold, italic, underline and colour. Each style change first calls
 * flushSegment, which closes that segment as a TextSpan when any style is active. appendWithValue
 * adds a separate linked span mapped to a data string, which getValue finds again by start and
 * length. getStyleRanges flushes pending text when dirty and converts each span for a control.
 */
package com.miratra.richtext.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import norterex.Objects;
import norterex.Strings;

public final class StyledTextImpl implements StyledTextBuilder {
	private final StringBuilder text;
	private final List ranges;
	private final Map values;

	private int segmentStart;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	private TextColor color;
	/**
	 * Set by style changes and appendWithValue; getStyleRanges flushes the trailing segment when
	 * it is set.
	 */
	private boolean dirty;

	public StyledTextImpl() {
		text = new StringBuilder();
		ranges = new ArrayList();
		values = new HashMap();
	}

	public void setItalic(boolean italic) {
		if (italic == this.italic) {
			return;
		}
		flushSegment();
		this.italic = italic;
		dirty = true;
	}

	public void setBold(boolean bold) {
		if (bold == this.bold) {
			return;
		}
		flushSegment();
		this.bold = bold;
		dirty = true;
	}

	public void setUnderline(boolean underline) {
		if (underline == this.underline) {
			return;
		}
		flushSegment();
		this.underline = underline;
		dirty = true;
	}

	/**
	 * Unlike the boolean setters, this always flushes, even when the colour is unchanged.
	 */
	public void setColorIndex(int index) {
		flushSegment();
		color = new TextColor(index);
		dirty = true;
	}

	public void setColor(ColorRef colorRef) {
		flushSegment();
		// A null reference clears the colour.
		color = colorRef != null ? (new TextColor(colorRef)) : null;
		dirty = true;
	}

	public void setColorStyle(TextColor style) {
		if (Objects.areEqual(style, color)) {
			return;
		}
		flushSegment();
		color = style;
		dirty = true;
	}

	public TextColor getColorStyle() {
		return color;
	}

	public void append(String text) {
		if (Strings.isEmpty(text)) {
			return;
		}

		this.text.append(text);
	}

	public void appendBold(@NotNull String text) {
		// Restoring the old value flushes the bold piece into its own span; if bold was already
		// on, nothing changes.
		boolean oldBold = bold;

		setBold(true);
		append(text);
		setBold(oldBold);
	}

	public void appendItalic(@NotNull String text) {
		boolean oldItalic = italic;

		setItalic(true);
		append(text);
		setItalic(oldItalic);
	}

	public void appendWithValue(@NotNull String text, @NotNull String data) {
		if (Strings.isEmpty(text)) {
			return;
		}
		flushSegment();

		int start = this.text.length();
		this.text.append(text);

		// The link span takes only the bold and italic flags, with no colour.
		TextSpan region = new TextSpan(
				start,
				text.length(), null, null, styleFlags());
		region.link = true;
		region.linkStyle = 4;
		ranges.add(region);

		values.put(region, data);
		// Moves the segment start past the link so the next flush does not cover it again.
		segmentStart = this.text.length();
		dirty = true;
	}

	public void appendWithColorIndex(@NotNull String text, int index) {
		if (Strings.isEmpty(text)) {
			return;
		}

		TextColor oldColor = color;

		setColorIndex(index);
		append(text);
		// Flushing closes the coloured piece, so the old colour can be restored directly without
		// another flush.
		flushSegment();
		color = oldColor;
		dirty = true;
	}

	public int length() {
		return text.length();
	}

	/**
	 * The copy has its own text, list and map but shares the span objects with this builder.
	 */
	public StyledTextImpl copy() {
		StyledTextImpl textCopy = new StyledTextImpl();
		textCopy.text.append(text);
		textCopy.ranges.addAll(ranges);
		textCopy.values.putAll(values);
		textCopy.segmentStart = segmentStart;
		textCopy.bold = bold;
		textCopy.italic = italic;
		textCopy.underline = underline;
		textCopy.color = color;
		textCopy.dirty = dirty;

		return textCopy;
	}

	/**
	 * Linear search matching only start and length; with duplicates, whichever entry the map
	 * yields first wins. Returns null when none match.
	 */
	public String getValue(@NotNull StyleRange range) {
		Iterator iter = values.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			TextSpan region = (TextSpan) entry.getKey();
			if (region.start == range.start && region.length == range.length) {
				return (String) entry.getValue();
			}
		}

		return null;
	}

	public boolean hasValues() {
		return !values.isEmpty();
	}

	public @NotNull String getText() {
		String textString = this.text.toString();
		return textString;
	}

	public @NotNull StyleRange[] getStyleRanges(@NotNull Control comp) {
		if (dirty) {
			flushSegment();
		}

		StyleRange[] styleRanges = new StyleRange[ranges.size()];
		int index = 0;
		Iterator iter = ranges.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			styleRanges[index++] = ((TextSpan) element).toStyleRange(comp);
		}

		return styleRanges;
	}

	private void flushSegment() {
		int length = text.length();
		// An empty segment records nothing, so repeated flushes add no span.
		if (segmentStart == length) {
			return;
		}

		// Unstyled text gets no span, but segmentStart still advances so that text is not covered
		// later.
		if (bold || italic || underline || color != null) {
			int flags = styleFlags();
			TextSpan region = new TextSpan(segmentStart,
					length - segmentStart, color, null, flags);
			region.underline = underline;
			ranges.add(region);
		}
		segmentStart = length;
	}

	/**
	 * Only bold and italic become SWT font style bits; underline is set on the span separately.
	 */
	private int styleFlags() {
		int flags = (bold ? SWT.BOLD : 0) | (italic ? SWT.ITALIC : 0);
		return flags;
	}
}
