/*
 * Gives access to a shell, or null when none is available.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

public interface ActionBook {

	@Nullable
	Shell getShell();
}
