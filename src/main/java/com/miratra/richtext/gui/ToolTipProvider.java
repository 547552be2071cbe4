package com.miratra.richtext.gui;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ToolTipProvider {
	// what the node shows at the point (a link value, a commit), or null
	@Nullable Object hitTest(@NotNull Object node, @NotNull Point point);
}
