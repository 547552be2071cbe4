/*
 * Menu action that asks the user to confirm deleting one comment. It builds the prompt from the
 * comment's formatted label and attaches a DeleteCommentJob to the confirm dialog.
 */
package norterex;

class DeleteCommentAction extends ContentComponent {

	final CommentNode2 node;
	final RepositoryInfo repositoryInfo;
	final OwnerWindow owner;
	final CommentActions actions;

	DeleteCommentAction(CommentActions commentActions, String title, CommentNode2 commentNode, RepositoryInfo info, OwnerWindow ownerWindow) {
		super(title);
		actions = commentActions;
		node = commentNode;
		repositoryInfo = info;
		owner = ownerWindow;
	}

	@Override
	protected void execute() {
		final Comment comment = node.getComment();
		final String title = "Delete Comment";
		String message = "Do you really want to delete comment '"
				+ AbstractMention.formatLabel(comment, actions.commentContext.getCommentFormatter())
				+ "'?";
		final String subject = "Comments can't be restored after deletion.";
		ConfirmDialog confirmDialog = new ConfirmDialog(title, message, subject, "Delete Comment", true, null, actions.uiFactory.getContext());
		// The comment is read from the node when execute runs and passed to the job. The job
		// therefore deletes that exact Comment object.
		confirmDialog.setTask(new DeleteCommentJob(this, comment));
	}
}
