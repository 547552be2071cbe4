/*
 * Dismisses its HoverTooltip on any event it is registered for, whatever the event type.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PopupDisposer implements Listener {

    final HoverTooltip owner;

    PopupDisposer(HoverTooltip owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        owner.dismiss();
    }
}
