/*
 * Toggles a node's check state when the left button goes down inside its check box. The hit node
 * must have a shown, clickable box according to the owning CellPainter. The click is converted to
 * cell coordinates with per-OS offsets and tested against a box-sized square at the left edge,
 * vertically centred. On a hit the handler toggles the state and the cell is redrawn.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

import norterex.HitResult;
import norterex.NodeTree;
import norterex.Platform;
import norterex.TextMetrics;

class ClickListener implements Listener {
	final CellPainter owner;
	final NodeTree table;
	final CellHandler callback;

	ClickListener(CellPainter owner, NodeTree table, CellHandler callback) {
		this.owner = owner;
		this.table = table;
		this.callback = callback;
	}

	@Override
	public void handleEvent(@NotNull Event evt) {
		if (evt.button != 1) {
			return;
		}

		Point point = new Point(evt.x, evt.y);
		HitResult info = table.getNodeAt(point);
		if (info == null) {
			return;
		}

		@NotNull Object node = info.getNode();
		@NotNull CellPlacement style = owner.getStyle(node);
		if (style.isHidden()) {
			return;
		}

		boolean clickable = owner.isClickable(node);
		if (!clickable) {
			return;
		}

		Rectangle bounds = (Rectangle) info.getBounds();
		// Offset of the click from the cell's top-left corner.
		Point delta = new Point(evt.x - bounds.x, evt.y - bounds.y);


		if (Platform.isMac()) {
			delta.x -= 5;
			delta.y -= 5;
		} else if (Platform.isWindows()) {
			delta.x -= 1;
			delta.y -= 1;
		}

		// A temporary GC measures the check box and is disposed immediately.
		GC g = new GC(table.getTree());
		int size = TextMetrics.getCheckBoxSize(g);
		g.dispose();

		// only clicks inside the vertically centered check box toggle it
		int x = 0;
		int y = Math.max(x, (bounds.height - size) / 2);
		if (delta.x < x || delta.y < y) {
			return;
		}
		// Example: a row 20 high and a box of 14 give y 3, so delta.y must lie within 3..17 and
		// delta.x within 0..14.
		if (delta.x > size || delta.y > y + size) {
			return;
		}


		callback.toggleCheckState(node);
		// Redrawing the cell bounds shows the new check state.
		table.getTree().redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);
	}
}
