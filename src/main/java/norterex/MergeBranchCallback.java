/*
 * Runs after the branch-merge confirmation. It takes the object id from the chosen branch's
 * revision info and executes a MergeOperation for the stored repository handle, with false as the
 * boolean argument, on the context's executor under the label "Merge".
 */
package norterex;

final class MergeBranchCallback extends AbstractTask {

	final RevisionItem branch;
	final ActionContext context;
	final RepositoryHandle revision;

	MergeBranchCallback(RevisionItem selectedItem, ActionContext handler, RepositoryHandle locationHandle) {
		this.branch = selectedItem;
		this.context = handler;
		this.revision = locationHandle;
	}

	@Override
	protected void run() {
		int position = 0;
		ObjectId2 changedRevision = branch.getRevisionInfo().getObjectId();
		context.getExecutor().execute(
            new MergeOperation(
                    revision,
                    changedRevision, false), new TaskInfo("Merge"));
	}
}
