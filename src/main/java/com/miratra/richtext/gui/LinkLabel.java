/*
 * Shows read-only, optionally wrapped text whose linked parts react to the mouse. Text and links
 * are appended to a StyledTextImpl, and after each change the widget's text and style ranges are
 * set again from it. Mouse events map a position to a character offset, then to the style range
 * covering it, then to the value the content keeps for that range. A click notifies every handler,
 * and hovering shows a hand cursor and the first tooltip any handler offers.
 */
package com.miratra.richtext.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LinkLabel {
	private final StyledText text;
	private final List<LinkHandler> handlers = new ArrayList<>();
	private StyledTextImpl content = new StyledTextImpl();

	public LinkLabel(@NotNull Composite parent, boolean wrap) {
		text = new StyledText(parent, SWT.READ_ONLY | SWT.MULTI | (wrap ? SWT.WRAP : SWT.NONE));
		text.setBackground(parent.getBackground());
		// Removes the caret; the text can still be selected with the mouse, which onMouseUp checks
		// for.
		text.setCaret(null);
		text.addListener(SWT.MouseUp, this::onMouseUp);
		text.addListener(SWT.MouseMove, this::onMouseMove);
	}

	public @NotNull Control getControl() {
		return text;
	}

	public void addLinkListener(@NotNull LinkHandler handler) {
		handlers.add(handler);
	}

	public void setLinkHandler(@NotNull LinkHandler handler) {
		handlers.clear();
		handlers.add(handler);
	}

	public void clear() {
		content = new StyledTextImpl();
		refresh();
	}

	public void setText(@NotNull String value) {
		content = new StyledTextImpl();
		content.append(value);
		refresh();
	}

	public void appendText(@NotNull String value) {
		content.append(value);
		refresh();
	}

	public void appendLink(@NotNull String value, @NotNull String link) {
		content.appendWithValue(value, link);
		refresh();
	}

	private void refresh() {
		text.setText(content.getText());
		text.setStyleRanges(content.getStyleRanges(text));
	}

	/**
	 * Offset -1 means the point is on no character. A range covers offsets start to
	 * start+length-1, so with start 5 and length 4, offset 8 matches and 9 does not.
	 */
	private @Nullable String getLinkAt(int x, int y) {
		int offset = text.getOffsetAtPoint(new Point(x, y));
		if (offset < 0) {
			return null;
		}
		for (StyleRange range : text.getStyleRanges()) {
			if (offset >= range.start && offset < range.start + range.length) {
				return content.getValue(range);
			}
		}
		return null;
	}

	private void onMouseUp(Event event) {
		// Only a plain left click counts; releasing the button after dragging a selection does not
		// activate a link.
		if (event.button != 1 || text.getSelectionCount() > 0) {
			return;
		}
		String link = getLinkAt(event.x, event.y);
		if (link == null) {
			return;
		}
		// A copy is iterated so a handler may add or replace handlers while it is being called.
		for (LinkHandler handler : new ArrayList<>(handlers)) {
			handler.linkActivated(link);
		}
	}

	private void onMouseMove(Event event) {
		String link = getLinkAt(event.x, event.y);
		String tooltip = null;
		if (link != null) {
			for (LinkHandler handler : handlers) {
				tooltip = handler.getTooltip(link);
				if (tooltip != null) {
					break;
				}
			}
		}
		text.setCursor(link != null ? text.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
		if (!java.util.Objects.equals(tooltip, text.getToolTipText())) {
			text.setToolTipText(tooltip);
		}
	}
}
