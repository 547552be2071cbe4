package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DockingContext {

	// null: this window has no such view
	@Nullable
	Control createView(@NotNull String viewId, @NotNull Composite parent);

	boolean isCompact();
}
