package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LayoutUtils {
	private LayoutUtils() {
	}

	public static @NotNull Composite createComposite(@NotNull Composite parent) {
		return Composites.create(parent);
	}

	// the size the layouts give the control instead of its computed one
	public static void setDefaultSize(@NotNull Control control, @Nullable Point size) {
		ControlSizes.setPreferredSize(control, size);
	}
}
