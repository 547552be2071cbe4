/*
 * Opens the rebase flow: apply builds a RebaseDialog from the owner's context, sizes it from
 * setting git.rebase (default 850) and attaches a RebaseCompletionCallback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RebaseStarter implements ActionListener {
	final RebaseOwner owner;

	RebaseStarter(RebaseOwner owner) {
		this.owner = owner;
	}

	public void apply(@NotNull OwnerWindow ownerWindow) {
		RebaseDialog dialog = new RebaseDialog(this.owner.context.repository, this.owner.location, this.owner.context.stepFactory, ownerWindow);
		dialog.setWidth(this.owner.context.settings.getInt("git.rebase", 850));
		dialog.setCallback(new RebaseCompletionCallback(this, dialog));
	}
}
