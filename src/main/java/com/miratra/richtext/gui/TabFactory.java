/*
 * Creates a tab folder with its tabs along the top, and titled tab items appended at its end.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

public final class TabFactory {

	private TabFactory() {
	}

	@NotNull
	public static TabFolder createTabFolder(@NotNull Composite parent) {
		// Uses the same folder style as SwtUtils.createTabFolder.
		return new TabFolder(parent, SWT.TOP);
	}

	@NotNull
	public static TabItem createTab(@NotNull TabFolder folder, @NotNull String title) {
		final TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(title);
		return item;
	}
}
