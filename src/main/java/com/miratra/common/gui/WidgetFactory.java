/*
 * createComposite and createPanel both delegate to Composites.create, which fills the cell when
 * the parent uses a GridLayout. createToolBar makes a flat toolbar whose item text sits to the
 * right of the images.
 */
package com.miratra.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.Composites;

public final class WidgetFactory {
	private WidgetFactory() {
	}

	public static @NotNull Composite createComposite(@NotNull Composite parent) {
		return Composites.create(parent);
	}

	public static @NotNull Composite createPanel(@NotNull Composite parent) {
		return Composites.create(parent);
	}

	public static @NotNull ToolBar createToolBar(@NotNull Composite parent) {
		return new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
	}
}
