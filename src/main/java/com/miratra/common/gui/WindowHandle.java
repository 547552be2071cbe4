/*
 * Gives the shell of a window, or null when there is none.
 */
package com.miratra.common.gui;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

public interface WindowHandle {

	@Nullable
	Shell getShell();
}
