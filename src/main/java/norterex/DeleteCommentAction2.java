/*
 * Menu source for deleting review comments: open checks its arguments and builds an item menu
 * around a new instance, which registers with the commit list model. Both the bulk action
 * (performAction to performDelete) and per-item entries (DeleteCommentItem) end in confirmDelete,
 * which builds a confirmation dialog and hands it a DeleteCommentJob2 carrying the comments and
 * repository info. The listener, filter context and edit context kept here are read later by that
 * job and its processor.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

public final class DeleteCommentAction2
    extends AbstractMenuSource
    implements ItemMenuSource
{

  public static void open( final Point location,
                           CommitListModel commits,
                           MenuBuilder menu,
                           MenuItemSink root,
                           FilterContext context,
                           CommentSelectionListener listener,
                           CommentEditContext model ) 
  {
    // Each required argument is checked up front, so a missing one fails before any menu is built.
    if( commits == null )
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );

    if( menu == null )
      throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );

    if( root == null )
      throw new IllegalArgumentException( "Argument 3 for @NotNull parameter must not be null" );

    if( context == null )
      throw new IllegalArgumentException( "Argument 4 for @NotNull parameter must not be null" );

    if( listener == null )
      throw new IllegalArgumentException( "Argument 5 for @NotNull parameter must not be null" );

    if( model == null )
      throw new IllegalArgumentException( "Argument 6 for @NotNull parameter must not be null" );

    // The new action instance supplies item labels, keys and entries for the menu; the boolean
    // flags are passed through unchanged.
    CommitRefMenus.populateItemMenu( location, commits, menu, root, true, false, true, true, true, new DeleteCommentAction2( commits, 
                                                                                                                              context, 
                                                                                                                              listener,
                                                                                                                              model ), 
                                                                                                                              false
                                   );
  }
  
  final CommentSelectionListener listener;
  final FilterContext context;
  final CommentEditContext model;

  public DeleteCommentAction2( @NotNull CommitListModel commits, 
                               FilterContext context, 
                               CommentSelectionListener listener,
                               CommentEditContext model ) 
  {
    super( commits );
    this.context = context;
    this.listener = listener;
    this.model = model;
    commits.addListener( this );
  }

  protected boolean isApplicable( CommitListModel data ) 
  {
    if( data == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // The action is enabled only when the model holds at least one AbstractMention item.
    int count = data.getItemsOfType( AbstractMention.class ).size();
    return count > 0;
  }

  protected void performDelete( CommitListModel data ) 
  {
    if( data == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // Deletes every AbstractMention in the model at once, after the same confirmation a single
    // item gets.
    confirmDelete( data.getItemsOfType( AbstractMention.class ), (RepositoryInfo)data.getRepositoryInfo() );
  }

  public String getItemLabel( CommentItem li ) 
  {
    if( li == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // Only CommentNode items get a label, built as the comment's path with the comment id appended
    // as a child segment, e.g. id 42 adds a segment '42'; other items yield null.
    if( li instanceof CommentNode ) {
      CommentNode node = (CommentNode)li;
      return FilePath.child( node.getAuthorComment().getPath(), String.valueOf( node.getComment().getId() ) ).toText();
    }
    return null;
  }

  public String getItemKey( CommentItem li ) 
  {
    if( li == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( li instanceof CommentNode ) {
      CommentNode node = (CommentNode)li;
      // The key is 'Comment ' followed by the comment formatted with the edit context's formatter;
      // non-CommentNode items get null.
      return "Comment " + AbstractMention.formatLabel( node.getComment(), model.getCommentFormatter() );
    }
    return null;
  }

  public ContentComponent createItemMenuItem( String label, CommentItem li, CommitRow qc, CommitListModel context ) 
  {
    if( li == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    if( qc == null ) {
      throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
    }
    if( context == null ) {
      throw new IllegalArgumentException( "Argument 3 for @NotNull parameter must not be null" );
    }
    // Callers must pass a CommentNode here; the cast fails for any other CommentItem.
    CommentNode node = (CommentNode)li;
    return new DeleteCommentItem( this, label, node, context );
  }

  public String getLabel() {
    return "Delete";
  }

  public String formatLabel( String label ) {
    return Strings2.toMenuText( "Delete " + label );
  }

  final void confirmDelete( final List comments, RepositoryInfo uiContext ) {
    String labelText;
    if( comments == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // Exactly one comment is named in the prompt, and it must be an AbstractMention for the cast;
    // any other size, including zero, gets a count, e.g. three comments read 'delete 3 comments?'.
    if( comments.size() == 1 ) {
      labelText = "Do you really want to delete comment '" + AbstractMention.formatLabel( ((AbstractMention)comments.get( 0 )).getComment(), model.getCommentFormatter() ) + "'?";
    } else {
      labelText = "Do you really want to delete " + comments.size() + " comments?";
    }
    ConfirmDialog dialog = new ConfirmDialog( "Delete Comment", labelText, "Comments can't be restored after deletion.", "Delete Comment", true, null, context.getContext() );
    // The deletion itself is left to DeleteCommentJob2, which receives the same list and
    // repository info.
    dialog.run( new DeleteCommentJob2( this, comments, uiContext ) );
  }

  // Base class hooks delegate to the typed variants
  @Override
  protected boolean isApplicable( ModelItem data ) {
    // The base class passes a generic ModelItem; it must be a CommitListModel for the cast.
    return isApplicable( (CommitListModel)data );
  }

  @Override
  protected void performAction( Object data ) {
    // Likewise the action data must be a CommitListModel.
    performDelete( (CommitListModel)data );
  }
}
