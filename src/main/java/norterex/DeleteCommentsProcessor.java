/*
 * CommentPoster subclass whose post step deletes comments instead of posting. It receives the
 * repository-id-to-comments map built by DeleteCommentJob2 and, for the repository of the api it
 * is given, deletes each listed comment in turn; the selection listener, edit context and window
 * go to the base class constructor.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings("unchecked")
class DeleteCommentsProcessor
    extends CommentPoster
{
  
  @Override
  protected void post( GitHubRepoApi api,
                       RepositoryEntry2 entry, 
                       RepositoryView repository,
                       OutputSink output, 
                       CommandCallback callback,
                       Consumer consumer, 
                       FailureHandler handler,
                       CancellationChecker cancel,
                       OwnerWindow uiContext ) 
      throws ApiException2 
  {
    // Arguments are checked before any deletion starts, so a missing one deletes nothing.
    if (api == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (entry == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (repository == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (output == null)
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    if (callback == null)
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    if (handler == null)
      throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
    if (cancel == null)
      throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
    if (uiContext == null)
      throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");

    // api.getRepo() must match a key the job used when filling toDelete. Deletions run one by one;
    // an ApiException2 from one leaves the remaining comments of that repository untouched in this
    // call.
    Iterator iter = toDelete.get(api.getRepo()).iterator();
    {
      while( iter.hasNext() ) {
        Comment issuecomment = (Comment)iter.next();
        api.deleteComment( issuecomment );
      }
    }    
  }
  
  final ModelMap toDelete;
  final DeleteCommentJob2 job;

  DeleteCommentsProcessor( final DeleteCommentJob2 job, 
                           RepositoryInfo uiContext,
                           Collection set,
                           CommentSelectionListener listener,
                           CommentEditContext model,
                           OwnerWindow owner,
                           ModelMap toDelete ) 
  {
    super( uiContext, set, listener, model, owner );
    this.job = job;
    this.toDelete = toDelete;
  }
}
