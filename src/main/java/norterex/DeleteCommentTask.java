/*
 * A CommentPoster whose post step deletes the job's comment through the repository API. All other
 * posting parameters are ignored.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DeleteCommentTask extends CommentPoster {

	final DeleteCommentJob job;

	DeleteCommentTask(DeleteCommentJob deleteJob, RepositoryInfo repositoryInfo, RepositoryId repositoryId, CommentSelectionListener commentAccess, CommentEditContext commentContext, OwnerWindow owner) {
		super(repositoryInfo, repositoryId, commentAccess, commentContext, owner);
		job = deleteJob;
	}

	@Override
	protected void post(@NotNull GitHubRepoApi repoApi, @NotNull RepositoryEntry2 repositoryEntry, @NotNull RepositoryView repositoryView, @NotNull OutputSink outputSink, @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow ownerWindow) throws ApiException2 {
		// Any ApiException2 from the API propagates out of post to the poster that calls it.
		repoApi.deleteComment(job.comment);
	}
}
