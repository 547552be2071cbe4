/*
 * Menu item for one comment node; executing it opens the same edit dialog as the action's direct
 * path, using the selection's graph node as repository info.
 */
package norterex;

class CommentEditTask extends ContentComponent
{
	final CommentNode comment;
	final CommitListModel selection;
	final CommentEditAction action;

	CommentEditTask( CommentEditAction action, String label, CommentNode comment, CommitListModel selection )
	{
		super( label );
		this.action = action;
		this.comment = comment;
		this.selection = selection;
	}

	@Override
	protected void execute()
	{
		action.editComment( comment.getComment(), ( RepositoryInfo ) selection.getGraphNode() );
	}
}
