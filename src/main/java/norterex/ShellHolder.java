/*
 * Exposes an SWT shell along with its minimized and suspended state.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

interface ShellHolder {

	@NotNull
	Shell getShell();

	boolean isMinimized();

	boolean isSuspended();
}
