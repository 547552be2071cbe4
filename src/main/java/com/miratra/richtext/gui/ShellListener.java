/*
 * Told of a change of shell; the old or the new one may be null.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

public interface ShellListener {

	void onShellChanged(@Nullable Shell oldShell, @Nullable Shell newShell);
}
