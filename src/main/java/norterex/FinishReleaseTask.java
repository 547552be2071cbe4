/*
 * Task handed to the finish-release dialog. When executed it builds the finish operation from the
 * dialog and runs it through the history model under the name "Finish Release".
 */
package norterex;

class FinishReleaseTask extends AbstractTask {

	final FinishReleaseCommand command;
	final FinishReleaseDialog dialog;
	final RepositoryItem release;
	final GitFlowConfig branch;
	final RefName2 ref;

	FinishReleaseTask(FinishReleaseCommand command, FinishReleaseDialog dialog, RepositoryItem release, GitFlowConfig branch, RefName2 ref) {
		this.command = command;
		this.dialog = dialog;
		this.release = release;
		this.branch = branch;
		this.ref = ref;
	}

	@Override
	protected void execute() {
		// The operation reads the dialog's saved option fields when it runs, not when it is
		// created here.
		FlowOperation operation = dialog.createOperation(release, branch, ref);
		command.filterContext
				.getHistoryModel()
				.runOperation(operation, new TaskInfo("Finish Release"));
	}
}
