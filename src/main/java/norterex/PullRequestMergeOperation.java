/*
 * Fetches a pull request's head into the local repository and merges it into the current branch
 * with JGit, always as a merge commit. It runs as the post step of a CommentPoster, which supplies
 * the repository view, output, callback and failure handler. The order is fetch, merge, report
 * status and conflicts, request a full refresh, and only then decide whether the outcome counts as
 * a failure.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/** Fetches a pull request and merges its head into the current branch of the local repository. */
final class PullRequestMergeOperation extends CommentPoster {
  @NotNull
  private final PullRequest pullRequest;

  PullRequestMergeOperation(@NotNull PullRequest pullRequest, @NotNull RepositoryInfo repository, @NotNull RepositoryId repositoryId,
                            @NotNull CommentSelectionListener listener, @NotNull CommentEditContext context, @NotNull OwnerWindow owner) {
    super(repository, repositoryId, listener, context, owner);
    this.pullRequest = pullRequest;
  }

  @Override
  protected void post(@NotNull GitHubRepoApi api, @NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                      @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler,
                      @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner) throws IOException, AppException {
    final ObjectId2 head = FetchPullRequestTask.fetchPullRequest(pullRequest, view, output, failureHandler, cancellationChecker);
    // Stops quietly when cancelled during the fetch, before the merge touches the working tree.
    if (cancellationChecker.isCancelled()) {
      return;
    }
    failureHandler.setMessage("Merging pull request #" + pullRequest.getNumber());
    final OutputHandler status = output.getStatus();
    final MergeResult result;
    try {
      // NO_FF creates a merge commit even when a fast-forward would be possible; the message reads
      // e.g. 'Merge pull request #12 from feature', a blank line, then the title.
      result = Git.wrap(view.getRepository().getJGitRepository()).merge()
        .include("pull request #" + pullRequest.getNumber(), ObjectId.fromString(head.getValue()))
        .setFastForward(MergeCommand.FastForwardMode.NO_FF)
        .setMessage("Merge pull request #" + pullRequest.getNumber() + " from " + pullRequest.getHead().getRef().getShortName() + "\n\n" + pullRequest.getTitle())
        .call();
    } catch (GitAPIException e) {
      throw new AppException("Could not merge pull request #" + pullRequest.getNumber() + ": " + e.getMessage(), e);
    }
    status.onStdout("Merge of pull request #" + pullRequest.getNumber() + ": " + result.getMergeStatus());
    // Conflicting paths are written one per line to stderr, so the user sees which files need
    // resolving.
    if (result.getConflicts() != null) {
      for (String path : result.getConflicts().keySet()) {
        status.onStderr("CONFLICT: " + path);
      }
    }
    status.flush();
    // The refresh is requested before the status check below, so views show the repository state
    // even when an exception follows.
    callback.onResult(entry, RefreshMode.FULL, true);
    // A CONFLICTING result is not raised as an error and its conflicts stay for the user to
    // resolve; other unsuccessful statuses, such as FAILED, end in an AppException.
    if (!result.getMergeStatus().isSuccessful() && result.getMergeStatus() != MergeResult.MergeStatus.CONFLICTING) {
      throw new AppException("Could not merge pull request #" + pullRequest.getNumber() + ": " + result.getMergeStatus());
    }
  }
}
