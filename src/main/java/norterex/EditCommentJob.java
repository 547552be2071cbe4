/*
 * Reads the edit dialog's chosen repository and text when run, and registers an EditCommentTask
 * with the history model under the label "Edit Comment".
 */
package norterex;

class EditCommentJob extends AbstractTask {

	final CommentDialog dialog;
	final RepositoryInfo repositoryInfo;
	final OwnerWindow owner;
	final Comment comment;
	final CommentActions actions;

	EditCommentJob(CommentActions commentActions, CommentDialog commentDialog, RepositoryInfo info, OwnerWindow ownerWindow, Comment editedComment) {
		actions = commentActions;
		dialog = commentDialog;
		repositoryInfo = info;
		owner = ownerWindow;
		comment = editedComment;
	}

	@Override
	protected void run() {
		// Both values are taken when run executes, so they reflect the dialog's state at that
		// moment.
		final RepositoryId selectedRepositoryId = dialog.getSelectedRepository();
		final String commentText = dialog.getCommentText();
		EditCommentTask task = new EditCommentTask(this, repositoryInfo, selectedRepositoryId, actions.commentAccess, actions.commentContext, owner, commentText);
		actions.uiFactory.getHistoryModel().register(task, new TaskInfo("Edit Comment"));
	}
}
