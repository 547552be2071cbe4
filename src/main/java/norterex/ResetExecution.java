/*
 * Runs as a keyed operation on the location it is given. process maps the stored mode onto JGit's
 * reset type, resets HEAD to the commit, prints the new HEAD unless quiet, and then reports the
 * entry for a full refresh.
 */
package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Resets the current branch of a Git repository to a commit (git reset --soft/--mixed/--hard/--merge). */
public final class ResetExecution extends KeyedOperation {
  /**
   * When true, the "HEAD is now at" line is not written to the status output.
   */
  private final boolean quiet;
  @NotNull
  private final ObjectId2 commit;
  @NotNull
  private final ResetMode mode;

  public ResetExecution(boolean quiet, @NotNull Location location, @NotNull ObjectId2 commit, @NotNull ResetMode mode, boolean force,
                        @Nullable CommitSelection selection, @NotNull OwnerWindow owner) {
    super(location);
    this.quiet = quiet;
    this.commit = commit;
    this.mode = mode;
  }

  /**
   * Delegates to the other constructor with no commit selection.
   */
  public ResetExecution(boolean quiet, @NotNull Location location, @NotNull ObjectId2 commit, @NotNull ResetMode mode, boolean force,
                        @Nullable ProgressCallback callback, @NotNull OwnerWindow owner) {
    this(quiet, location, commit, mode, force, (CommitSelection)null, owner);
  }

  @Override
  @Nullable
  protected ActionListener process(@NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                                   @NotNull CommandCallback callback, @NotNull FailureHandler failureHandler,
                                   @NotNull CancellationChecker cancellationChecker) throws AppException {
    commandKey.debug("Reset " + entry + " (commit=" + commit + ";mode=" + mode + ")");
    final OutputHandler status = output.getStatus();
    try {
      // The mode's value is upper-cased to find the ResetCommand.ResetType constant, so "hard"
      // selects HARD. A value with no matching constant makes valueOf throw
      // IllegalArgumentException, which the catch below does not handle.
      Git.wrap(view.getRepository().getJGitRepository()).reset()
        .setMode(ResetCommand.ResetType.valueOf(mode.getValue().toUpperCase()))
        .setRef(commit.getValue())
        .call();
    }
    catch (GitAPIException e) {
      // JGit failures are rethrown as AppException, carrying the commit id, JGit's message and the
      // original cause.
      throw new AppException("Could not reset to " + commit.getValue() + ": " + e.getMessage(), e);
    }
    if (!quiet) {
      status.onStdout("HEAD is now at " + commit.getValue());
    }
    status.flush();
    // The refresh is only requested after a successful reset, because a failure throws before this
    // line.
    callback.onResult(entry, RefreshMode.FULL, false);
    return null;
  }
}
