/*
 * Runs when the merge dialog is confirmed and starts a MergeOperation on the action's executor
 * under the label "Merge".
 */
package norterex;

class MergeDialogCallback extends AbstractTask {
	final MergeDialog dialog;
	final LocalRepository head;
	final MergeAction action;

	MergeDialogCallback(final MergeAction handler, final MergeDialog dialog, final LocalRepository maybeRevInfo) {
		this.action = handler;
		this.dialog = dialog;
		this.head = maybeRevInfo;
	}

	@Override
	protected void run() {
		final boolean isForced = dialog.isForced();
		// In heads mode the operation gets a null revision instead of the list selection; the
		// force flag goes into the operation's third argument.
		final ObjectId2 revision = dialog.isMergeHeads() ? null : dialog.getRevision();
		((MergeAction)action).actionContext.getExecutor().execute(
            new MergeOperation(
                    head,
                    revision, isForced), new TaskInfo("Merge"));
	}
}
