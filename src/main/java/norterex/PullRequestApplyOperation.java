/*
 * The overridden post sets the failure message and asks the hosting API to merge the pull request,
 * then reports the merge on the status output. If the pull request's base branch maps to a remote
 * and the operation hasn't been cancelled, that remote is fetched. Whenever the merge succeeds,
 * the callback receives a full refresh for the entry, even when no fetch ran.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges a pull request on its hosting server, then fetches the merged base branch into the local repository. */
final class PullRequestApplyOperation extends CommentPoster {
  @NotNull
  private final PullRequest pullRequest;
  /**
   * A null or empty message is passed to mergePull as null.
   */
  @Nullable
  private final String message;

  PullRequestApplyOperation(@NotNull PullRequestRef pullRequest, @NotNull RepositoryInfo repository, @Nullable String message,
                            @NotNull CommentSelectionListener listener, @NotNull CommentEditContext context,
                            @NotNull RepositoryViewPanel repositoryView, @NotNull OwnerWindow owner) {
    super(repository, pullRequest.getRepository(), listener, context, owner);
    this.pullRequest = pullRequest.getPullRequest();
    this.message = message;
  }

  @Override
  protected void post(@NotNull GitHubRepoApi api, @NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                      @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler,
                      @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner) throws IOException, AppException {
    failureHandler.setMessage("Merging pull request #" + pullRequest.getNumber());
    final ObjectId2 merged = api.mergePull(pullRequest, message == null || message.isEmpty() ? null : message);
    final OutputHandler status = output.getStatus();
    // Example: "Pull request #12 merged as abc." when the API returns a commit id, or "Pull
    // request #12 merged." when it returns null.
    status.onStdout("Pull request #" + pullRequest.getNumber() + " merged" + (merged != null ? " as " + merged.getValue() : "") + ".");

    // Looks up the remote for the base branch in the repository's git configuration; null means
    // there is nothing to fetch.
    final RemoteConfig remote = BaseBranch.findRemoteConfig(pullRequest.getBase(),
                                                            RepositoryState.fromRepository(view.getRepository(), GitConfigAccess.DEFAULT));
    if (remote != null && !cancellationChecker.isCancelled()) {
      view.getRemoteOperations().fetch(new RemoteName(remote.getName()), status, failureHandler);
    }
    // Flushes the status output before the refresh callback.
    status.flush();
    callback.onResult(entry, RefreshMode.FULL, true);
  }
}
