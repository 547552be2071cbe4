/*
 * Removes a disposed item's data key from the owning TextRenderer's itemLists map, so no entry
 * outlives its item.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Item;

class ItemDisposeListener implements DisposeListener {
	final TextRenderer owner;

	ItemDisposeListener(TextRenderer owner) {
		this.owner = owner;
	}

	public void widgetDisposed(DisposeEvent e) {
		Item item = (Item) e.widget;
		owner.itemLists.remove(item.getData());
	}
}
