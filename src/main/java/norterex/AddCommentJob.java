/*
 * Turns the add-comment dialog's input into a CreateCommentOperation and registers it with the
 * history model under the label "Add Comment".
 */
package norterex;

class AddCommentJob extends AbstractTask {

	final CommentDialog dialog;
	final AddCommentAction action;

	AddCommentJob(AddCommentAction addAction, CommentDialog commentDialog) {
		action = addAction;
		dialog = commentDialog;
	}

	@Override
	protected void run() {
		final RepositoryId selectedRepositoryId = dialog.getSelectedRepository();
		final String commentText = dialog.getCommentText();
		// Commit, index, path and repository info come from the action. Only the repository and
		// text come from the dialog, read when run executes.
		CreateCommentOperation task = new CreateCommentOperation(action.commit, action.index, action.path, commentText, action.repositoryInfo, selectedRepositoryId, action.actions.commentAccess, action.actions.commentContext, action.actions.repository, action.owner);
		action.actions.uiFactory.getHistoryModel().register(task, new TaskInfo("Add Comment"));
	}
}
