package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.CherryPickCommand;
import org.eclipse.jgit.api.CherryPickResult;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Cherry-picks commits, oldest first, onto the checked-out branch (git cherry-pick [-m parent] [--no-commit]). */
public final class CherryPickTask extends KeyedOperation {
  @NotNull
  private final List<?> commits;
  @Nullable
  private final Integer mainline;
  private final boolean commit;
  @Nullable
  private final RefName branch;

  public CherryPickTask(@NotNull Location location, @NotNull List<?> commits, @Nullable Integer mainline, boolean commit,
                        @Nullable RefName branch, @Nullable ProgressCallback callback, @Nullable OwnerWindow owner) {
    super(location);
    this.commits = new ArrayList<Object>(commits);
    this.mainline = mainline;
    this.commit = commit;
    this.branch = branch;
  }

  @Override
  @Nullable
  protected ActionListener process(@NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                                   @NotNull CommandCallback callback, @NotNull FailureHandler failureHandler,
                                   @NotNull CancellationChecker cancellationChecker) throws AppException {
    commandKey.debug("Cherry-pick " + entry + " (commits=" + commits + ";mainline=" + mainline + ";commit=" + commit + ";branch=" + branch + ")");
    final OutputHandler status = output.getStatus();
    final Repository repository = view.getRepository().getJGitRepository();
    final CherryPickCommand command = Git.wrap(repository).cherryPick().setNoCommit(!commit);
    for (Object id : commits) {
      command.include(ObjectId.fromString(id instanceof ObjectId2 ? ((ObjectId2)id).getValue() : String.valueOf(id)));
    }
    if (mainline != null) {
      command.setMainlineParentNumber(mainline);
    }
    try {
      final CherryPickResult result = command.call();
      if (result.getStatus() == CherryPickResult.CherryPickStatus.FAILED) {
        throw new AppException("Could not cherry-pick: " + result.getFailingPaths());
      }
      if (result.getStatus() == CherryPickResult.CherryPickStatus.CONFLICTING) {
        status.onStderr("The cherry-pick stopped at conflicts. Resolve them and commit.");
      }
      else {
        status.onStdout("Cherry-picked " + result.getCherryPickedRefs().size() + " commit(s).");
      }
    }
    catch (GitAPIException e) {
      throw new AppException("Could not cherry-pick: " + e.getMessage(), e);
    }
    finally {
      status.flush();
      callback.onResult(entry, RefreshMode.FULL, false);
    }
    return null;
  }
}
