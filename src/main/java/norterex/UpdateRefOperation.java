/*
 * Forces a branch ref in the JGit repository to point at a given commit. Any failure is reported
 * as an AppException, and on success the callback is asked for a full refresh.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// Moves a branch to another commit (dropping a branch onto a commit in the log).
final class UpdateRefOperation extends KeyedOperation {

  @NotNull
  private final RefName branch;
  @NotNull
  private final ObjectId2 commit;

  UpdateRefOperation(@NotNull RefName branch, @NotNull ObjectId2 commit, @NotNull Location location) {
    super(location);
    this.branch = branch;
    this.commit = commit;
  }

  @Override
  protected ActionListener process(@NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output, @NotNull CommandCallback callback,
                                   @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws AppException {
    final String refName = branch.toRef().getName();
    try {
      final Repository repository = view.getRepository().getJGitRepository();
      // The commit text goes through JGit's resolve. Null means nothing matched it, so nothing is
      // written.
      final ObjectId target = repository.resolve(commit.getValue());
      if (target == null) {
        throw new AppException("Could not find commit " + commit.getValue() + ".");
      }
      final RefUpdate update = repository.updateRef(refName);
      update.setNewObjectId(target);
      // Force lets the move go backwards or sideways. Without it, a non-fast-forward move would
      // come back REJECTED and throw below.
      update.setForceUpdate(true);
      update.setRefLogMessage("branch: moved to " + commit.getValue(), false);
      final RefUpdate.Result result = update.update();
      // Only these four results count as success. NO_CHANGE is among them, so moving a branch to
      // the commit it already points at succeeds quietly; REJECTED or LOCK_FAILURE, for example,
      // throw.
      if (result != RefUpdate.Result.FAST_FORWARD && result != RefUpdate.Result.FORCED && result != RefUpdate.Result.NEW && result != RefUpdate.Result.NO_CHANGE) {
        throw new AppException("Could not move " + refName + " to " + commit.getValue() + ": " + result);
      }
    }
    catch (IOException e) {
      // I/O errors from resolve or the ref write are wrapped with the cause kept.
      throw new AppException("Could not move " + refName + " to " + commit.getValue() + ": " + e.getMessage(), e);
    }
    // This is reached only after a successful move. Returning null gives the caller no follow-up
    // listener.
    callback.onResult(entry, RefreshMode.FULL, true);
    return null;
  }
}
