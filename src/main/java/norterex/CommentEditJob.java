/*
 * Task set on the edit dialog; when run, it registers a CommentEditOperation titled "Edit Comment"
 * with the session's history model.
 */
package norterex;

class CommentEditJob extends AbstractTask
{
	final CommentDialog commentEditor;
	final RepositoryInfo info;
	final OwnerWindow owner;
	final Comment comment;
	final CommentEditAction action;

	CommentEditJob( CommentEditAction action, CommentDialog commentEditor, RepositoryInfo info, OwnerWindow owner, Comment comment )
	{
		this.action = action;
		this.commentEditor = commentEditor;
		this.info = info;
		this.owner = owner;
		this.comment = comment;
	}

	@Override
	protected void run()
	{
		// The dialog is read here, not in the constructor, so the provider and text are the ones
		// the user chose before the task ran.
		RepositoryId repoId = commentEditor.getSelectedProvider();
		String newText = commentEditor.getCommentText();
		action.session.getHistoryModel().register( new CommentEditOperation( this, info, repoId, action.selectionListener, action.context, owner, newText ), new TaskInfo( "Edit Comment" ) );
	}
}
