/*
 * Creates a plain panel composite under a parent through Composites.create.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class Panels {
	private Panels() {
	}

	public static @NotNull Composite create(@NotNull Composite parent) {
		return Composites.create(parent);
	}
}
