/*
 * Paints and measures cells made of an optional check box, an optional decoration from the styler,
 * and styled text drawn by a TextRenderer. resizeItem must run for an item before paint, because
 * it caches the decoration, the laid-out text size and the total width that paint reads back.
 * attach stores the CellHandler that supplies check state and registers a ClickListener for
 * mouse-down toggling. Before attach, every node reports a hidden check box. Platform checks add
 * per-OS pixel offsets to positions and sizes.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

import norterex.NodeTree;
import norterex.Platform;
import norterex.TextMetrics;

public final class CellPainter {
	private final CellStyler styler;
	private final TextRenderer renderer;

	/**
	 * Null until attach is called; getStyle and isClickable then report hidden and not clickable.
	 */
	private CellHandler state;

	/**
	 * These cached fields hold the values of the most recently measured or painted item.
	 */
	private CellPresentation lastStyle;
	private Point lastSize;
	private int lastWidth;
	private int lastIndex;

	/**
	 * Shifts area.x by a platform offset, draws the check box unless place is hidden, and draws
	 * the decoration after a 4-pixel gap. It returns the box they cover, and with evt null it only
	 * computes it. Example on Linux: area.x 10 becomes 11, a 13-pixel box gives x 24, the gap
	 * gives 28, and a decoration 20 wide gives bounds width 20+28-11=37.
	 */
	public static @NotNull Rectangle paintCell(Event evt, @NotNull Rectangle area, CellPresentation decoration, @NotNull CellPlacement place, boolean interactive) {
		if (Platform.isMac()) {
			area.x += 4;
		} else if (Platform.isLinux()) {
			++area.x;
		}

		int x = area.x;

		int diameter = 0;
		if (evt != null && !place.isHidden()) {
			GC graphics = evt.gc;

			diameter = TextMetrics.getCheckBoxSize(graphics) + 0;
			int antiAlias = graphics.getAntialias();
			// Antialiasing is forced on for the check box, then the previous setting is restored
			// so later drawing with this GC is unaffected.
			graphics.setAntialias(SWT.ON);
			TextMetrics.drawCheckBox(graphics, x, area.y, area.height, place, interactive);
			graphics.setAntialias(antiAlias);

			x += diameter;
		}

		Rectangle bounds;
		if (decoration == null) {
			// Without a decoration, the bounds are a square of the check box size, or zero when
			// the box was hidden or evt was null.
			bounds = new Rectangle(area.x, area.y, diameter, diameter);
		} else {
			if (!place.isHidden()) {
				x += 5 - 1;
			}

			if (evt != null) {
				decoration.paint(x,
						area.y,
						area.height, evt);
			}

			bounds = new Rectangle(
					area.x,
					area.y,
					decoration.getWidth() + x - area.x,
					Math.max(area.height, diameter));
		}
		return bounds;
	}

	public CellPainter(@NotNull CellStyler styler) {
		this.styler = styler;
		renderer = new TextRenderer(styler);
	}

	/**
	 * Height is the larger of the content height and text height plus 5, or on Mac the existing
	 * event height. Width is text width plus 2, plus content width and 4 when present, plus a
	 * per-OS margin. Example on Windows: content 30x16 and text 50x14 give height max(16,19)=19
	 * and width 52+34=86.
	 */
	public void resizeItem(@NotNull Event evt, @NotNull Object node) {
		Point size = measureContent(evt.gc, node, true);

		int padding = 5 - 1;
		lastSize = renderer.layoutText(node, size.x + padding, evt);
		int maxHeight = size.y;
		if (Platform.isLinux()) {
			maxHeight += 3;
		}
		if (Platform.isMac()) {
			evt.height = Math.max(maxHeight, evt.height);
		} else {
			evt.height = Math.max(maxHeight, lastSize.y + 5);
		}
		evt.width = lastSize.x + 1 * 2;
		if (size.x > 0) {
			evt.width += size.x + padding;
		}
		if (Platform.isLinux()) {
			evt.width += 1 * 2;
		} else if (Platform.isMac()) {
			evt.width += 2 * 2;
		}

		// Kept so paint can right-align the cell in right-to-left mode.
		lastWidth = evt.width;
	}

	public void paint(@NotNull Event evt, @NotNull Object node) {
		lastIndex = evt.index;

		int x = evt.x;
		Rectangle itemBounds = TextRenderer.getItemBounds(evt);
		if (styler.isRightToLeft()) {
			// In right-to-left mode the cell starts lastWidth pixels before the item's right edge.
			x = itemBounds.x + itemBounds.width - lastWidth;
		}
		Rectangle bounds = CellPainter.paintCell(evt, new Rectangle(x, evt.y, evt.width, evt.height), lastStyle, getStyle(node), isClickable(node));

		int textX = bounds.x + bounds.width;
		if (bounds.width > 0) {
			textX += 4;
		}
		// Centres the text vertically, clamped at 0 when the text is taller than the row.
		int textY = Math.max(0, (evt.height - lastSize.y) / 2);

		// Text width is the item width minus the text's offset from evt.x.
		int width = itemBounds.width - textX + evt.x;
		// Wrapping is requested only for table items in left-to-right mode.
		boolean wrap = (evt.item instanceof TableItem) && !styler.isRightToLeft();
		renderer.draw(
				textX,
				evt.y + textY, width, wrap, evt);
	}

	public void dispose() {
		renderer.dispose();
	}

	public void attach(@NotNull NodeTree layout, @NotNull CellHandler state) {
		this.state = state;

		ClickListener listener = new ClickListener(this, layout, state);
		// Each call adds another listener, and earlier listeners keep the handler they were given.
		layout.getTree().addListener(SWT.MouseDown, listener);
	}

	public String getValueAt(@NotNull Object node, @NotNull Point point) {
		return renderer.getValueAt(node, point);
	}


	/**
	 * Unlike resizeItem, this leaves the cached decoration untouched (bake false). It adds the
	 * control-based text size to the content width, plus a 4-pixel gap and a 2-pixel margin.
	 */
	public @NotNull Point measureCell(@NotNull GC g, @NotNull Object node, @NotNull Control dummyControl) {
		Point textSize = measureContent(g, node, false);
		Point iconSize = renderer.measureControlText(node, dummyControl);

		int x = textSize.x + 5 - 1 + iconSize.x + 1 * 2;
		int y = Math.max(textSize.y, iconSize.y);
		Point size = new Point(x, y);
		return size;
	}


	final @NotNull CellPlacement getStyle(@NotNull Object node) {
		if (state == null) {
			return CellPlacement.HIDDEN;
		}

		return state.getCheckState(node);
	}

	/**
	 * A node is clickable only when a handler is attached, its check box is shown, and the handler
	 * allows it.
	 */
	final boolean isClickable(@NotNull Object node) {
		if (state == null || state.getCheckState(node).isHidden()) {
			return false;
		}


		return state.isCheckable(node);
	}

	/**
	 * Width is the check box size plus a 4-pixel gap when shown, plus the decoration width. Height
	 * is only the decoration height, or 0 without one. bake true caches the decoration for paint.
	 */
	private @NotNull Point measureContent(@NotNull GC g, @NotNull Object node, boolean bake) {
		int iconDiameter;
		if (getStyle(node).isHidden()) {
			iconDiameter = 0;
		} else {
			iconDiameter = TextMetrics.getCheckBoxSize(g) + 4;
		}

		CellPresentation decoration = styler.getCellStyle(node);
		if (bake) {
			lastStyle = decoration;
		}

		int colorWidth = decoration != null ? decoration.getWidth() : 0;
		int colorHeight = decoration != null ? decoration.getHeight() : 0;
		Point size = new Point(iconDiameter + colorWidth, colorHeight);
		return size;
	}
}
