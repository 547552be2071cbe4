/*
 * Offers "Edit" for a comment mention, both as a direct action and as one menu item per comment
 * node built through CommitRefMenus. The direct path (performEdit) and the menu items
 * (CommentEditTask) both end in editComment. editComment opens a comment dialog filled with the
 * current body and sets a CommentEditJob as its task. The fields hold the session, listener and
 * context that the job and CommentEditOperation read later.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

public final class CommentEditAction extends AbstractItemAction<CommitListModel> implements ItemMenuSource
{
	final CommentSelectionListener selectionListener;
	final FilterContext session;
	final CommentEditContext context;

	/**
	 * A new action is built for each call and handed to populateItemMenu together with the click
	 * location and the menu targets.
	 */
	public static void show( Point swtLocation, @NotNull CommitListModel selection, @NotNull MenuBuilder menuBuilder, @NotNull MenuItemSink refMenuModel, @NotNull FilterContext session, @NotNull CommentSelectionListener selectionListener, @NotNull CommentEditContext context )
	{
		CommitRefMenus.populateItemMenu( swtLocation, selection, menuBuilder, refMenuModel, true, false, true, true, true, new CommentEditAction( selection, session, selectionListener, context ), true );
	}

	/**
	 * @param selection the model selection
	 */
	public CommentEditAction( @NotNull CommitListModel selection, FilterContext session, CommentSelectionListener selectionListener, CommentEditContext context ) {
		super( selection );
		this.session = session;
		this.selectionListener = selectionListener;
		this.context = context;

		// Registration happens in the constructor, so every instance, including the one made by
		// show, is registered with its selection.
		selection.register( this );
	}

	@Override
	protected boolean isApplicable( @NotNull CommitListModel selection )
	{
		final List<AbstractMention> mentions = selection.getItemsOfType( AbstractMention.class );
		// Exactly one mention is required; with zero or two the action is not applicable, which is
		// why performEdit can take index 0 without a size check.
		return mentions.size() == 1;
	}

	@Override
	protected void performEdit( @NotNull CommitListModel selection )
	{
		final List<AbstractMention> mentions = selection.getItemsOfType( AbstractMention.class );
		editComment( mentions.get( 0 ).getComment(), ( RepositoryInfo ) selection.getRepositoryInfo() );
	}

	@Override
	public String getItemLabel( @NotNull CommentItem entry )
	{
		// Entries that are not CommentNode get null here and in getItemKey.
		if ( !(entry instanceof CommentNode)) {
			return null;
		}
		final CommentNode node = ( CommentNode ) entry;
		return FilePath.child( node.getAuthorComment().getPath(), String.valueOf( node.getComment().getId() ) ).toText();
	}

	@Override
	public String getItemKey( @NotNull CommentItem entry )
	{
		if ( !(entry instanceof CommentNode)) {
			return null;
		}
		final CommentNode node = ( CommentNode ) entry;
		// For example, if the formatter renders the comment as "X", the key is "Comment X" and
		// formatLabel turns it into menu text for "Edit Comment X".
		return "Comment " + AbstractMention.formatLabel( node.getComment(), context.getCommentFormatter() );
	}

	@Override
	public ContentComponent createItemMenuItem( final String label, @NotNull CommentItem entry, @NotNull CommitRow menuCollector, @NotNull CommitListModel refs )
	{
		// The entry is cast to CommentNode, the only entry type the label and key methods accept.
		final CommentNode comment = ( CommentNode ) entry;
		return new CommentEditTask( this, label, comment, refs );
	}

	@Override
	public String getLabel()
	{
		return "Edit";
	}

	@Override
	public String formatLabel( String key )
	{
		return TextUtils.toMenuText( "Edit " + key );
	}

	final void editComment( @NotNull Comment comment, RepositoryInfo info )
	{
		final OwnerWindow owner = session.getContext();
		// The dialog is offered only the comment's own repository id as its choice.
		final CommentDialog commentDialog = CommentDialog.createEditComment( Collections.singletonList( comment.getRepositoryId() ), context.getContentRoot(), owner );
		commentDialog.setCommentText( comment.getBody() );
		// The job keeps the dialog so that it can read the edited text and the chosen provider
		// when it runs.
		commentDialog.setTask( new CommentEditJob( this, commentDialog, info, owner, comment ) );
	}
}
