/*
 * Throws IllegalStateException unless called on the UI thread, through GuiTheme.checkUiThread.
 */
package com.miratra.richtext.gui;

public final class GuiThread {

	private GuiThread() {
	}

	public static void assertCurrent() {
		GuiTheme.checkUiThread();
	}
}
