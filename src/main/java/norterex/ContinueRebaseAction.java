/*
 * Confirm-dialog task from CommitAction that submits a tracked RebaseContinueOperation for the
 * repository, labelled with the rebase name.
 */
package norterex;

class ContinueRebaseAction extends AbstractTask {
	final LocalRepository change;
	final CommitAction action;

	ContinueRebaseAction(CommitAction commitAction, LocalRepository repository) {
		super();
		action = commitAction;
		change = repository;
	}

	@Override
	protected void run() {
		action.frame.getRunner().executeTracked(new RebaseContinueOperation(change), new TaskInfo(RebaseTexts.getName()));
	}
}
