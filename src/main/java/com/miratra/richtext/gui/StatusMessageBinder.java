/*
 * Copies the descriptions of a window's menu items into a status message slot. Display-wide
 * filters see every armed item and every hidden menu: arming an item in the book's shell puts its
 * description under the key, and hiding one of that shell's menus clears it. Once the shell is
 * disposed, the next event removes both filters.
 */
package com.miratra.richtext.gui;

import norterex.MenuBuilder;
import norterex.StatusMessages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class StatusMessageBinder {

	private StatusMessageBinder() {
	}

	public static void bind(@NotNull ActionBook book, @NotNull StatusMessages messages, @NotNull Comparable key) {
		// Must run on the UI thread, where getCurrent returns the display.
		final Display display = Display.getCurrent();
		// An anonymous class rather than a lambda, so the filter can remove itself by passing
		// this.
		final Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				final Shell shell = book.getShell();
				if (shell != null && shell.isDisposed()) {
					display.removeFilter(SWT.Arm, this);
					display.removeFilter(SWT.Hide, this);
					return;
				}
				if (event.type == SWT.Arm && event.widget instanceof MenuItem) {
					final MenuItem item = (MenuItem) event.widget;
					if (item.getParent().getShell() == shell) {
						messages.put(key, (String) item.getData(MenuBuilder.DESCRIPTION));
					}
				}
				else if (event.type == SWT.Hide && event.widget instanceof Menu && ((Menu) event.widget).getShell() == shell) {
					messages.put(key, null);
				}
			}
		};
		display.addFilter(SWT.Arm, listener);
		display.addFilter(SWT.Hide, listener);
	}
}
