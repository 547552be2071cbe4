/*
 * Keeps the commit, the file path, a position index and the comment text given at construction.
 * When the CommentPoster base calls post, it sends them to the repository API as a commit comment.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Posts a new comment on a line of a file of a commit to the hosting provider. */
class CreateCommentOperation extends CommentPoster {
  @NotNull
  private final ObjectId2 commit;
  /**
   * Zero-based position; post sends it one higher.
   */
  private final int index;
  @NotNull
  private final FilePath path;
  @NotNull
  private final String text;

  CreateCommentOperation(@NotNull ObjectId2 commit, int index, @NotNull FilePath path, @NotNull String text, @NotNull RepositoryInfo repositoryInfo,
                         @NotNull RepositoryId repositoryId, @NotNull CommentSelectionListener commentAccess, @NotNull CommentEditContext commentContext,
                         @NotNull CommentModel comments, @NotNull OwnerWindow owner) {
    super(repositoryInfo, repositoryId, commentAccess, commentContext, owner);
    this.commit = commit;
    this.index = index;
    this.path = path;
    this.text = text;
  }

  @Override
  protected void post(@NotNull GitHubRepoApi repoApi, @NotNull RepositoryEntry2 repositoryEntry, @NotNull RepositoryView repositoryView, @NotNull OutputSink outputSink,
                      @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker,
                      @NotNull OwnerWindow ownerWindow) {
    // Sends index + 1, so index 4 posts at position 5; the fourth argument is passed as null.
    repoApi.createCommitComment(commit, path, index + 1, null, text);
  }
}
