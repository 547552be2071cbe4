/*
 * Review comment on a file position that also keeps the pull request it belongs to.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class PullReviewComment extends ReviewComment {
	private final PullRequest pullRequest;

	public PullReviewComment(@NotNull RepositoryId repositoryId, long id, @NotNull ObjectId2 objectId, @NotNull Date date, @NotNull String author, int position, FilePath path, @NotNull String body, @NotNull PullRequest pullRequest) {
		// The path and position are reordered for the parent constructor, and outdated is fixed to
		// false, so isOutdated always returns false here.
		super(repositoryId, id, objectId, date, author, path, position, false, body);

		this.pullRequest = pullRequest;
	}

	public PullRequest getPullRequest() {
		return pullRequest;
	}
}
