/*
 * createPanel delegates to Composites.create, so the panel fills its cell when the parent uses a
 * GridLayout.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class CompositeUtils {
	private CompositeUtils() {
	}

	public static @NotNull Composite createPanel(@NotNull Composite parent) {
		return Composites.create(parent);
	}
}
