/*
 * Bridges an untyped SWT MouseWheel event to a typed MouseWheelListener by wrapping each event in
 * a MouseEvent and calling mouseScrolled.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class MouseWheelAdapter implements Listener {

    final MouseWheelListener listener;

    MouseWheelAdapter(MouseWheelListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleEvent(Event ev) {
        listener.mouseScrolled(new MouseEvent(ev));
    }
}
