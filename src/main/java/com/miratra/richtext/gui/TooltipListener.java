/*
 * Routes a control's mouse events to its HoverTooltip: hover shows the tooltip at the event
 * position, mouse exit hides it unless it is hovered, and disposal dismisses it.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TooltipListener implements Listener {

    final HoverTooltip owner;

    TooltipListener(HoverTooltip owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        // Any other event type falls through and is ignored.
        switch (event.type) {
            case SWT.MouseExit:
                HoverTooltip.log.debug("mouseExit");
                owner.hideIfNotHovered();
                break;
            case SWT.MouseHover:
                HoverTooltip.log.debug("hover");
                owner.showAt(new Point(event.x, event.y));
                break;
            case SWT.Dispose:
                owner.dismiss();
                break;
        }
    }
}
