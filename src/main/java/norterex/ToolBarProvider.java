/*
 * Gives the toolbar visibility toggle the log frame's toolbar builder and toolbar, and fails if
 * either is null.
 */
package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

class ToolBarProvider extends ToolBarVisibilityToggle {
	final LogFrame owner;

	ToolBarProvider(LogFrame owner) {
		this.owner = owner;
	}

	@NotNull
	@Override
	protected ToolbarBuilder getPreferenceState() {
		ToolbarBuilder result = owner.toolbarManager.getToolbarBuilder();
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}

	@NotNull
	@Override
	protected ToolBar getToolBar() {
		ToolBar result = owner.toolBar;
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}
}
