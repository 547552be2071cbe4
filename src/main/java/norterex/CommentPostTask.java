/*
 * Performs the GitHub call for an added comment. If the selected node has a ref name, it is
 * treated as a pull request and the comment goes to that pull request's conversation. Otherwise
 * the comment becomes a commit comment on the change set.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class CommentPostTask extends CommentPoster {

  final String comment;
  final CommentTask task;

  CommentPostTask(CommentTask task, RepositoryInfo repository, RepositoryId repositoryId, CommentSelectionListener listener, CommentEditContext editContext, OwnerWindow owner, String commentString) {
    super(repository, repositoryId, listener, editContext, owner);
    this.task = task;
    this.comment = commentString;
  }

  @Override
  protected void post(@NotNull GitHubRepoApi api, @NotNull RepositoryEntry2 repoEntry, @NotNull RepositoryView view, @NotNull OutputSink output, @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner) throws IOException, AppException {
    // check if we have the informations for a pull request
    RefName2 ref = task.graphNode.getRefName();
    // A ref name is taken to identify a pull request; PullRequestRef.fromRef extracts its id,
    // which is asserted non-null before fetching.
    if (ref != null) {
      // detect PR id
      HitResult hit = PullRequestRef.fromRef(ref);

      // fetch pull request
      PullRequest pullRequest = api.fetchPull(((Long) Assertions.notNull(hit.getId())).longValue());
      // A missing pull request aborts with an AppException naming the id.
      if (pullRequest == null) {
        throw new AppException("Could not find pull request with ID " + hit.getId() + ".");
      }

      // add comment
      api.addIssueComment(pullRequest, comment);
    } else {
      // Commit comments are made on the change set id, passing null for the three middle
      // arguments.
      api.createCommitComment(task.changeSet.getId(), null, null, null, comment);
    }
  }

}
