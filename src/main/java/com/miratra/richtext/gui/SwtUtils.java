/*
 * Small factories for a plain panel, a tab folder with its tabs on top, and tab items tagged with
 * a tab type.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

import norterex.TabTypes;

public final class SwtUtils {
	private SwtUtils() {
	}

	public static @NotNull Composite createPanel(@NotNull Composite parent) {
		return Composites.create(parent);
	}

	public static @NotNull TabFolder createTabFolder(@NotNull Composite parent) {
		return new TabFolder(parent, SWT.TOP);
	}

	public static @NotNull TabItem createTab(@NotNull TabFolder folder, @NotNull TabTypes type) {
		TabItem item = new TabItem(folder, SWT.NONE);
		// The type is kept as item data, readable later through getData.
		item.setData(type);
		return item;
	}
}
