/*
 * needsListForeground is true only when the event's detail has SWT.SELECTED set and its widget is
 * a Control without keyboard focus; a widget that is no Control gives false.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

public final class CellDrawing {
	private CellDrawing() {
	}

	public static boolean needsListForeground(@NotNull Event evt) {
		if ((evt.detail & SWT.SELECTED) == 0) {
			return false;
		}
		return evt.widget instanceof Control && !((Control) evt.widget).isFocusControl();
	}
}
