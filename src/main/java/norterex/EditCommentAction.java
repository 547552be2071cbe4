/*
 * Menu action that starts editing a comment by delegating to CommentActions with the node and
 * repository info.
 */
package norterex;

class EditCommentAction extends ContentComponent {

	final CommentNode2 node;
	final RepositoryInfo repositoryInfo;
	final CommentActions actions;

	EditCommentAction(CommentActions commentActions, String title, CommentNode2 commentNode, RepositoryInfo info) {
		super(title);
		actions = commentActions;
		node = commentNode;
		repositoryInfo = info;
	}

	@Override
	protected void execute() {
		actions.startEditing(node, repositoryInfo);
	}
}
