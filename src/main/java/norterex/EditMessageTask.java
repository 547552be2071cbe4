/*
 * Takes the message entered in the edit dialog and registers a task that edits the given commit
 * with it in the repository history.
 */
package norterex;

class EditMessageTask extends AbstractTask {

	final EditMessageDialog job;
	final OutgoingCommit commit;
	final CommitEditAction owner;

	EditMessageTask(final CommitEditAction action, final EditMessageDialog job, final OutgoingCommit commit) {
		owner = action;
		this.job = job;
		this.commit = commit;
	}

	@Override
	protected void execute() {
		String message = (String) Assertions.check((Object) job.getMessage());
		// The edit task is built by the owning action, which supplies its own context.
		owner.repository.getHistoryModel().register(owner.createEditTask(commit, message, owner.context), new TaskInfo("Edit Commit Message"));
	}
}
