/*
 * A CommentPoster whose post step replaces the text of the job's comment through the repository
 * API.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditCommentTask extends CommentPoster {

	final String text;
	final EditCommentJob job;

	EditCommentTask(EditCommentJob editJob, RepositoryInfo repositoryInfo, RepositoryId repositoryId, CommentSelectionListener commentAccess, CommentEditContext commentContext, OwnerWindow owner, String commentText) {
		super(repositoryInfo, repositoryId, commentAccess, commentContext, owner);
		job = editJob;
		text = commentText;
	}

	@Override
	protected void post(@NotNull GitHubRepoApi repoApi, @NotNull RepositoryEntry2 repositoryEntry, @NotNull RepositoryView repositoryView, @NotNull OutputSink outputSink, @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow ownerWindow) {
		// The text was fixed at construction, so dialog changes after the task is built are not
		// sent.
		repoApi.editComment(job.comment, text);
	}
}
