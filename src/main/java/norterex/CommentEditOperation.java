/*
 * A CommentPoster whose post step does not create a comment but replaces the body of the job's
 * existing comment with the text taken from the dialog. The repository info, id, listener, context
 * and owner go to the CommentPoster constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommentEditOperation extends CommentPoster
{
	final String newText;
	final CommentEditJob job;

	CommentEditOperation( CommentEditJob job, RepositoryInfo info, RepositoryId repoId, CommentSelectionListener selectionListener, CommentEditContext context, OwnerWindow owner, String newText )
	{
		super( info, repoId, selectionListener, context, owner );
		this.job = job;
		this.newText = newText;
	}

	@Override
	protected void post( @NotNull GitHubRepoApi repoApi, @NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink encoding, @NotNull CommandCallback argBuilder, Consumer consumer, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner )
	{
		// Only the API handle is used; the comment comes from the job, not from the entry or view.
		repoApi.editComment( job.comment, newText );
	}
}
