/*
 * Picks what to merge from a log row, then runs the merge as an operation through a
 * BranchDelegate. runMerge wraps the target name and the flags in an Execution. Its process method
 * resolves the name with JGit, runs the merge, writes the status and any conflicts to the output,
 * and asks for a full refresh. confirmAndRun leaves the decision to UnpushedChecker.runWhenKnown,
 * which receives the merge runnable.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges a commit or branch selected in the log into the checked-out branch (git merge). */
final class MergeCommands {
  private MergeCommands() {
  }

  @NotNull
  static IdProvider getMergeSource(@NotNull CommitRow commit) {
    // Prefers a branch found on the row's graph node and uses its short name; otherwise it falls
    // back to the commit id, which must not be null.
    final RefName branch = GraphNode.findBranch(commit.getNode());
    final String id = branch != null ? branch.getShortName() : Assertions.assertNotNull(commit.getCommitId()).getValue();
    // The id is computed now, and the returned provider always answers the same string.
    return () -> id;
  }

  static void confirmAndRun(@NotNull String operationName, @NotNull UnpushedChecker settings, @NotNull OwnerWindow window, @NotNull Runnable merge) {
    settings.runWhenKnown(operationName, window, merge);
  }

  static void merge(@NotNull CommitId currentCommit, @NotNull IdProvider commitToMerge, @NotNull RepositoryInfo repository,
                    @NotNull BranchDelegate runner, @NotNull SessionFactory fileSet) {
    // Merges with a commit, allowing a fast-forward.
    runMerge(commitToMerge, false, true, repository, runner);
  }

  static void runMerge(@NotNull IdProvider target, boolean withoutCommit, boolean fastForward, @NotNull RepositoryInfo repository,
                       @NotNull BranchDelegate runner) {
    // The repository info serves as the Execution's location.
    runner.runOperation(new Execution(repository, target.getId(), withoutCommit, fastForward), new TaskInfo(OperationTypes.merge()));
  }

  private static final class Execution extends KeyedOperation {
    @NotNull
    private final String target;
    private final boolean withoutCommit;
    private final boolean fastForward;

    Execution(@NotNull Location location, @NotNull String target, boolean withoutCommit, boolean fastForward) {
      super(location);
      this.target = target;
      this.withoutCommit = withoutCommit;
      this.fastForward = fastForward;
    }

    @Override
    @Nullable
    protected ActionListener process(@NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                                     @NotNull CommandCallback callback, @NotNull FailureHandler failureHandler,
                                     @NotNull CancellationChecker cancellationChecker) throws AppException {
      commandKey.debug("Merge " + target + " into " + entry + " (commit=" + !withoutCommit + ";fastForward=" + fastForward + ")");
      final OutputHandler status = output.getStatus();
      final Repository repository = view.getRepository().getJGitRepository();
      try {
        // resolve accepts any revision string, such as a branch name or a hash, and returns null
        // when nothing matches.
        final ObjectId id = repository.resolve(target);
        if (id == null) {
          throw new AppException("Unknown revision " + target);
        }
        // The target string is used as the merge head's name. setCommit(false) stops after merging
        // without committing, and NO_FF forces a merge commit even when a fast-forward is
        // possible.
        final MergeResult result = Git.wrap(repository).merge().include(target, id).setCommit(!withoutCommit)
          .setFastForward(fastForward ? MergeCommand.FastForwardMode.FF : MergeCommand.FastForwardMode.NO_FF).call();
        status.onStdout("Merge of " + target + ": " + result.getMergeStatus());
        // The conflicts map is null when there are none; each conflicting path goes to stderr.
        if (result.getConflicts() != null) {
          for (String path : result.getConflicts().keySet()) {
            status.onStderr("CONFLICT: " + path);
          }
        }
        // CONFLICTING does not count as successful in JGit, but it is let through: the method goes
        // on to flush and request a refresh instead of throwing.
        if (!result.getMergeStatus().isSuccessful() && result.getMergeStatus() != MergeResult.MergeStatus.CONFLICTING) {
          throw new AppException("Could not merge " + target + ": " + result.getMergeStatus());
        }
      }
      catch (IOException | GitAPIException e) {
        // Wraps JGit and IO errors with the target name and the underlying message.
        throw new AppException("Could not merge " + target + ": " + e.getMessage(), e);
      }
      status.flush();
      // A full refresh follows both clean and conflicting merges; the null return means there is
      // no follow-up listener.
      callback.onResult(entry, RefreshMode.FULL, false);
      return null;
    }
  }
}
