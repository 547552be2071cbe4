/*
 * Confirm-dialog task from CommitAction that submits a tracked CherryPickContinueOperation for the
 * repository, labelled with the cherry-pick name.
 */
package norterex;

class ContinueCherryPickAction extends AbstractTask {
	final LocalRepository change;
	final CommitAction action;

	ContinueCherryPickAction(CommitAction commitAction, LocalRepository repository) {
		super();
		action = commitAction;
		change = repository;
	}

	@Override
	protected void run() {
		action.frame.getRunner().executeTracked(new CherryPickContinueOperation(change), new TaskInfo(CherryPickTexts.getName()));
	}
}
