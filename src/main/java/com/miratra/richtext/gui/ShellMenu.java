/*
 * A shell popup menu whose items a MenuHost builds anew, at the cursor position, each time it
 * opens, and which are disposed after it closes.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public class ShellMenu {

	private final Menu menu;

	public ShellMenu(@NotNull Shell shell, @NotNull MenuHost host) {
		menu = new Menu(shell, SWT.POP_UP);
		menu.addListener(SWT.Show, event -> {
			clear();
			host.showPopup(menu, shell.getDisplay().getCursorLocation());
		});
		// the selection of an item is delivered after the menu is hidden
		menu.addListener(SWT.Hide, event -> shell.getDisplay().asyncExec(this::onClosed));
	}

	@NotNull
	public Menu getMenu() {
		return menu;
	}

	protected void onClosed() {
		clear();
	}

	private void clear() {
		// The deferred call can arrive after the menu itself has been disposed.
		if (menu.isDisposed()) {
			return;
		}
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
	}
}
