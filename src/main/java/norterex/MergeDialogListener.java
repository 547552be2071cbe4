/*
 * Listener attached to both radio options of MergeDialog. Every change event, whatever its
 * content, makes the dialog recompute whether its commit list is enabled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MergeDialogListener implements ConfigPanel {
	final MergeDialog dialog;

	MergeDialogListener(MergeDialog cfgd) {
		dialog = cfgd;
	}

	public void onChange(@NotNull final ChangeEvent changeEvent) {
		if (changeEvent == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		dialog.updateForceState();
	}
}
