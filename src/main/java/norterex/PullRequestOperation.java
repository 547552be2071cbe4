/*
 * Posts a comment with the given message on a pull request, closes the pull request on the hosting
 * server, and reports the closing on the status output. It runs as the post step of a
 * CommentPoster, which supplies the API for the pull request's repository.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** Closes a pull request on its hosting server after commenting it with the given message. */
final class PullRequestOperation extends CommentPoster {
  @NotNull
  private final PullRequest pullRequest;
  @NotNull
  private final String message;

  PullRequestOperation(@NotNull PullRequestRef pullRequest, @NotNull RepositoryInfo repository, @NotNull String message,
                       @NotNull CommentSelectionListener listener, @NotNull CommentEditContext context, @NotNull OwnerWindow owner) {
    // The repository id is taken from the ref, so the API calls target the repository the pull
    // request belongs to.
    super(repository, pullRequest.getRepository(), listener, context, owner);
    this.pullRequest = pullRequest.getPullRequest();
    this.message = message;
  }

  @Override
  protected void post(@NotNull GitHubRepoApi api, @NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                      @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler,
                      @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner) throws IOException, AppException {
    failureHandler.setMessage("Closing pull request #" + pullRequest.getNumber());
    // The comment is posted first; if that call throws, closePull is never reached and the pull
    // request stays open.
    api.addIssueComment(pullRequest, message);
    api.closePull(pullRequest);
    output.getStatus().onStdout("Pull request #" + pullRequest.getNumber() + " closed.");
    output.getStatus().flush();
  }
}
