/*
 * Menu entry for one comment: when executed it asks its owning DeleteCommentAction2 to confirm
 * deleting just that comment, using the repository info of the model it was created with.
 */
package norterex;

import java.util.Collections;

class DeleteCommentItem
    extends ContentComponent
{
  
  @Override
  protected void execute() {
    owner.confirmDelete(  Collections.singletonList( comment ),
                          (RepositoryInfo)context.getRepositoryInfo() );
  }
  
  private DeleteCommentAction2 owner;
  private CommentNode comment;
  private CommitListModel context;
  
  DeleteCommentItem( final DeleteCommentAction2 owner, 
                     String label, 
                     CommentNode comment,
                     CommitListModel context ) 
  {
    super( label );
    this.owner = owner;
    this.comment = comment;
    this.context = context;
  }
}
