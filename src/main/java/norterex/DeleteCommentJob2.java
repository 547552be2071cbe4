/*
 * Task started from the delete confirmation: it groups the chosen comments by repository id and
 * registers a DeleteCommentsProcessor with the filter context's history model to carry out the
 * deletions.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

class DeleteCommentJob2
    extends AbstractTask
{
  
  @Override
  protected void execute() {
    ModelMap el = ModelMap.create();
    {
      Iterator iter = comments.iterator();
      {
        while( iter.hasNext() ) {
          AbstractMention comment = (AbstractMention)iter.next();
          Comment issuecomment = comment.getComment();
          // Comments from the same repository share a key, so two comments in one repository and
          // one in another give two keys; those keys form the repository set handed to the
          // processor.
          el.put( issuecomment.getRepositoryId(), issuecomment );
        }
      }
    }
    owner.context.getHistoryModel().register( new DeleteCommentsProcessor( this,
                                            uiContext,
                                            el.keySet(),
                                            owner.listener,
                                            owner.model,
                                            owner.context.getContext(),
                                            el ),
                                            new TaskInfo( "Delete Comment" ) );
  }
  
  private final List comments;
  private final RepositoryInfo uiContext;
  private final DeleteCommentAction2 owner;
  
  DeleteCommentJob2( final DeleteCommentAction2 owner, List comments, RepositoryInfo uiContext ) {
    super();
    this.owner = owner;
    this.comments = comments;
    this.uiContext = uiContext;
  }
}
