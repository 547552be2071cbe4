/*
 * Callback attached to a PhaseTask; run submits a tracked ChangePhaseOperation for the selection's
 * revision, the changeset's node and the task's chosen phase.
 */
package norterex;

class ChangePhaseRunner extends AbstractTask {
	final RevisionSelection item;
	final CommitInfo4 changeset;
	final PhaseTask phaseTask;
	final ChangePhaseAction owner;

	ChangePhaseRunner(ChangePhaseAction action, RevisionSelection selection, CommitInfo4 info, PhaseTask task) {
		super();
		owner = action;
		item = selection;
		changeset = info;
		phaseTask = task;
	}

	@Override
	protected void run() {
		owner.frame.getRunner().executeTracked(new ChangePhaseOperation(item.getRevision(), changeset.getNode(), phaseTask.getPhase()), new TaskInfo("Change Phase"));
	}
}
