package norterex;

class ContinueCherryPickAction extends AbstractTask {
	final LocalRepository change;
	final CommitAction action;

	ContinueCherryPickAction(CommitAction commitAction, LocalRepository repository) {
		action = commitAction;
		change = repository;
		super();
	}

	@Override
	protected void run() {
		action.frame.getRunner().executeTracked(new CherryPickContinueOperation(change), new TaskInfo(CherryPickTexts.getName()));
	}
}
