/*
 * Deferred focus step: when run, gives focusTarget the focus unless the display's focus control
 * already lies inside target.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Control;

final class FocusLater implements Runnable {

    final Control target;
    final Control focusTarget;

    FocusLater(Control target, Control focusTarget) {
        this.target = target;
        this.focusTarget = focusTarget;
    }

    @Override
    public void run() {
        if (WidgetUtils.hasFocusWithin(target, true)) {
            return;
        }
        focusTarget.setFocus();
    }
}
