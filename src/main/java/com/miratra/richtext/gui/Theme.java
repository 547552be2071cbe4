/*
 * Sounds a beep on the current display; off the UI thread it does nothing.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Display;

public final class Theme {

	private Theme() {
	}

	public static void reset() {
		final Display display = Display.getCurrent();
		if (display != null) {
			display.beep();
		}
	}
}
