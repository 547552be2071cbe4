/*
 * Lays out, measures and draws styled cell text for SWT tree and table items, and records where
 * value-carrying spans land so a point can be mapped back to a value. layoutText must run before
 * draw for the same cell. It either keeps the plain string, when there are no style ranges, or
 * fills the shared TextLayout, and draw paints whichever one it left. Per-item region lists in
 * itemLists feed getValueAt. measureControlText works on its own short-lived layout and leaves the
 * shared state alone.
 */
package com.miratra.richtext.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

import norterex.Assertions;
import norterex.DrawFlags;
import norterex.GraphException;
import norterex.Platform;
import norterex.Settings;

public final class TextRenderer {
	/**
	 * When false, span foregrounds are cleared for selected cells so selection colors are not
	 * overridden.
	 */
	public static final boolean useColorsIfSelected;
	/**
	 * When set, each cell's rendered text is stored on the item under a key ending in the column
	 * index.
	 */
	public static final boolean storeLabels;

	/**
	 * Holds a List of TextRegion per entry; layoutText creates a list only when the styled text
	 * carries values.
	 */
	final Map itemLists;
	private final ItemDisposeListener disposeListener;
	private final TextSource source;

	private TextShortener colorPainter;
	private TextLayout layout;

	/**
	 * Non-null only when the last layoutText found no style ranges; draw then uses gc.drawText
	 * instead of the layout.
	 */
	private String plainText;

	static {
		useColorsIfSelected = Settings.getBoolean("ui.useColorsIfSelected", Platform.useColorsIfSelectedByDefault());
		storeLabels = Boolean.getBoolean("com.miratra.test.store_labels");
	}

	/**
	 * Any item that is neither a TreeItem nor a TableItem raises GraphException.
	 */
	public static @NotNull Rectangle getItemBounds(@NotNull Event evt) {
		Rectangle bounds;
		if (evt.item instanceof TreeItem) {
			bounds = ((TreeItem) evt.item).getBounds(evt.index);
		} else {
			if (!(evt.item instanceof TableItem)) {
				throw new GraphException();
			}
			bounds = ((TableItem) evt.item).getBounds(evt.index);
		}

		return bounds;
	}

	public TextRenderer(@NotNull TextSource source) {
		itemLists = new HashMap();
		disposeListener = new ItemDisposeListener(this);
		colorPainter = TextShortener.DEFAULT;
		this.source = source;
	}

	public @NotNull Point layoutText(@NotNull Object node, int locationX, @NotNull Event evt) {
		Control comp = (Control) evt.widget;

		// Bit 2 is SWT.SELECTED.
		boolean selected = (evt.detail & 2) != 0;
		StyledTextImpl text = new StyledTextImpl();
		String content = renderText(node, selected, text);

		if (storeLabels) {
			evt.item.setData("com.miratra.item_text" + evt.index, content);
		}


		Item item = (Item) evt.item;
		List list = (List) itemLists.get(item.getData());
		// An existing list is cleared so regions from an earlier paint are replaced; without
		// values the list is dropped and the dispose listener removed.
		if (text.hasValues()) {
			if (list == null) {
				list = new ArrayList();
				itemLists.put(node, list);
				item.addDisposeListener(disposeListener);
			} else {
				list.clear();
			}
		} else if (list != null) {
			list = null;
			itemLists.remove(item.getData());
			item.removeDisposeListener(disposeListener);
		}

		StyleRange[] spans = text.getStyleRanges(comp);
		if (spans.length == 0) {
			Assertions.assertTrue(!text.hasValues());

			plainText = content;
			Point size = evt.gc.textExtent(content);
			return size;
		}

		TextLayout layout = getLayout(comp);
		layout.setText(content);
		// The layout is shared between cells, so styles from the previous cell are wiped first.
		layout.setStyle(null, 0, Integer.MAX_VALUE);


		if (CellDrawing.needsListForeground(evt)) {
			Color foregroundColor = evt.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			layout.setStyle(new StyleRange(-1, -1, foregroundColor, null), 0, content.length());
		}

		StyleRange[] allSpans = spans;
		int count = allSpans.length;
		for (int index = 0; index < count; ++index) {
			StyleRange span = allSpans[index];

			if (!useColorsIfSelected && selected) {
				span.foreground = null;
			}

			if (span.foreground == null && CellDrawing.needsListForeground(evt)) {
				span.foreground = evt.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			}

			// setStyle takes an inclusive end: a span starting at 4 with length 3 covers 4 to 6.
			int end = span.start + span.length - 1;
			layout.setStyle(span, span.start, end);

			if (list != null) {
				String data = text.getValue(span);
				if (data != null) {

					// Layout bounds are moved into cell coordinates; in right-to-left mode the gap
					// is added too, e.g. column 200 wide and layout 120 gives an extra 80.
					Rectangle bounds = layout.getBounds(span.start, end);
					bounds.x += locationX;

					if (source.isRightToLeft()) {
						bounds.x += getItemBounds(evt).width - layout.getBounds().width;
					}
					list.add(new TextRegion(bounds, data));
				}
			}
		}

		Rectangle bounds = layout.getBounds();
		// Clearing this makes the following draw use the layout.
		plainText = null;

		Point size = new Point(bounds.width, bounds.height);
		return size;
	}

	public @NotNull Point measureControlText(@NotNull Object node, @NotNull Control comp) {
		int orientation = comp.getStyle() & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT);


		// A private layout is used and disposed, so the shared layout keeps the state that draw
		// needs.
		TextLayout layout = new TextLayout(comp.getDisplay());
		layout.setOrientation(orientation);

		StyledTextImpl styled = new StyledTextImpl();
		String content = renderText(node, false, styled);
		layout.setText(content);

		StyleRange[] allSpans = styled.getStyleRanges(comp);
		int count = allSpans.length;
		for (int index = 0; index < count; ++index) {
			StyleRange span = allSpans[index];
			int end = span.start + span.length - 1;
			layout.setStyle(span, span.start, end);
		}

		Rectangle bounds = layout.getBounds();
		layout.dispose();

		Point size = new Point(bounds.width, bounds.height);
		return size;
	}

	/**
	 * Depends on the state left by the last layoutText; shortening applies only when wrapMargin is
	 * true and DrawFlags allows it.
	 */
	public void draw(int locationX, int locationY, int availableSpace, boolean wrapMargin, @NotNull Event evt) {
		GC g = evt.gc;
		if (plainText != null) {
			if (CellDrawing.needsListForeground(evt)) {
				g.setForeground(evt.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			}

			String text = plainText;

			if (wrapMargin && DrawFlags.shouldShorten(evt)) {
				text = colorPainter.shorten(plainText, availableSpace, evt.gc);
			}

			g.drawText(text, locationX, locationY, true);
		} else {
			TextLayout layout = getLayout(evt.widget);

			if (wrapMargin && DrawFlags.shouldShorten(evt)) {
				colorPainter.shortenLayout(layout, availableSpace, evt.gc);
			}

			layout.draw(g, locationX, locationY);
		}
	}

	/**
	 * Returns the value of the first region containing the point, or null when there is no list or
	 * no hit.
	 */
	public String getValueAt(@NotNull Object node, @NotNull Point point) {
		List region = (List) itemLists.get(node);
		if (region == null) {
			return null;
		}

		Iterator iter = region.iterator();
		while (iter.hasNext()) {
			Object element = iter.next();
			TextRegion info = (TextRegion) element;
			if (!info.bounds.contains(point)) {
				continue;
			}
			return info.text;
		}

		return null;
	}

	/**
	 * Releases the shared layout; a later getLayout call creates a fresh one.
	 */
	public void dispose() {
		if (layout != null) {
			layout.dispose();
			layout = null;
		}
	}

	private @NotNull String renderText(@NotNull Object node, boolean selected, @NotNull StyledTextImpl text) {
		source.fillText(node, selected, text);
		// CRLF becomes two spaces and LF one space, so the character count stays the same and span
		// offsets remain valid.
		String readyText = text.getText().replace("\r\n", "  ").replace('\n', ' ');
		return readyText;
	}

	private TextLayout getLayout(@NotNull Widget control) {
		// Created once, so its orientation comes from the first widget passed in.
		if (layout == null) {
			int orientation = control.getStyle() & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT);

			layout = new TextLayout(control.getDisplay());
			layout.setOrientation(orientation);
		}

		TextLayout layout = this.layout;
		return layout;
	}
}
