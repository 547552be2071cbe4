/*
 * A menu action for adding a comment at one line of a file in a commit. It stores the target and
 * shared services, opens a comment dialog, and hands that dialog an AddCommentJob that later reads
 * what the user entered.
 */
package norterex;

class AddCommentAction extends ContentComponent {

	final RepositoryMapping repositories;
	final OwnerWindow owner;
	final ObjectId2 commit;
	final int index;
	final FilePath path;
	final RepositoryInfo repositoryInfo;
	final CommentActions actions;

	AddCommentAction(CommentActions commentActions, String title, RepositoryMapping mapping, OwnerWindow ownerWindow, ObjectId2 commitId, int lineNumber, FilePath filePath, RepositoryInfo info) {
		super(title);
		actions = commentActions;
		repositories = mapping;
		owner = ownerWindow;
		commit = commitId;
		index = lineNumber;
		path = filePath;
		repositoryInfo = info;
	}

	@Override
	protected void execute() {
		// The dialog lists every repository id from the mapping so the user can pick where the
		// comment goes. It is tied to the owner window.
		final CommentDialog dialog = CommentDialog.createAddComment(RepositoryMapping.listRepositoryIds(repositories), actions.commentContext.getContentRoot(), owner);
		dialog.setTask(new AddCommentJob(this, dialog));
	}
}
