/*
 * Task that RebaseStarter sets on a RebaseDialog; when the rebase completes, it builds the
 * dialog's command and runs it through the owner's commandRunner.
 */
package norterex;

class RebaseCompletionCallback extends AbstractTask {
	final RebaseDialog rebaseDialog;
	final RebaseStarter starter;

	RebaseCompletionCallback(RebaseStarter starter, RebaseDialog rebaseDialog) {
		this.starter = starter;
		this.rebaseDialog = rebaseDialog;
	}

	@Override
	protected void onRebaseCompleted() {
		CommandConstants command = this.rebaseDialog.createCommand();
		this.starter.owner.commandRunner.execute(command, new TaskInfo(Messages.getDefault()));
	}
}
