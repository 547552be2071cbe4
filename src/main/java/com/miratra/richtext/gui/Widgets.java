/*
 * Static factories that create basic widgets under a given parent with fixed styles, so callers
 * share one look. Composites come from Composites.create.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public final class Widgets {
	private Widgets() {
	}

	public static @NotNull Composite createComposite(@NotNull Composite parent) {
		return Composites.create(parent);
	}

	public static @NotNull SashPanel createSash(@NotNull Composite parent) {
		return new SashPanel(parent);
	}

	public static @NotNull ToolBar createToolBar(@NotNull Composite parent) {
		// FLAT draws buttons without borders, and RIGHT places item text beside the image instead
		// of below it.
		return new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
	}

	public static @NotNull Label createLabel(@NotNull Composite parent) {
		return new Label(parent, SWT.NONE);
	}
}
