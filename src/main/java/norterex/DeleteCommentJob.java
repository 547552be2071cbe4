/*
 * Registers a DeleteCommentTask for the confirmed comment with the history model under the label
 * "Delete Comment".
 */
package norterex;

class DeleteCommentJob extends AbstractTask {

	final Comment comment;
	final DeleteCommentAction action;

	DeleteCommentJob(DeleteCommentAction deleteAction, Comment commentObj) {
		action = deleteAction;
		comment = commentObj;
	}

	@Override
	protected void run() {
		// The repository id comes from the comment itself, not from any user selection.
		DeleteCommentTask task = new DeleteCommentTask(this, action.repositoryInfo, comment.getRepositoryId(), action.actions.commentAccess, action.actions.commentContext, action.owner);
		action.actions.uiFactory.getHistoryModel().register(task, new TaskInfo("Delete Comment"));
	}
}
