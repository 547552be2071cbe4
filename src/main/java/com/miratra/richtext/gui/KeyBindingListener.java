/*
 * Runs a command when a key event matches one shortcut. KeyDown events must match the key code and
 * modifiers exactly. Traverse events match only Return traversal, with modifiers filtered through
 * KeyModifiers.MASK.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import norterex.ContentComponent;

final class KeyBindingListener implements Listener {

    final int keyCode;
    final int stateMask;
    final ContentComponent command;

    KeyBindingListener(int keyCode, int stateMask, ContentComponent command) {
        this.keyCode = keyCode;
        this.stateMask = stateMask;
        this.command = command;
    }

    @Override
    public void handleEvent(Event ev) {
        if (ev.type == SWT.KeyDown) {
            if (ev.keyCode != keyCode || ev.stateMask != stateMask) {
                return;
            }
        } else if (ev.type == SWT.Traverse) {
            if (ev.detail != SWT.TRAVERSE_RETURN) {
                return;
            }
            if ((ev.stateMask & KeyModifiers.MASK) != stateMask) {
                return;
            }
        } else {
            return;
        }

        command.perform(ev.widget);
        // Cancels the event so the key press or traversal gets no further default handling.
        ev.doit = false;
    }
}
