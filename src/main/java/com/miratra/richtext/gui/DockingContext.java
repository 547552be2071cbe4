package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface DockingContext {

	@NotNull
	Control createView(@NotNull String viewId, @NotNull Composite parent);

	boolean isCompact();
}
