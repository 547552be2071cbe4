/*
 * Cherry-picks every commit in the given list, in list order, through the repository view's
 * cherry-pick operation, and writes progress to the output's status handler. The constructor
 * copies the list. process() logs its arguments and runs the picks one by one. Whatever happens,
 * it then flushes the status output and asks the callback for a full refresh, even when a pick
 * throws partway through.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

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
    // The list is copied, so later changes to the caller's list don't change which commits are
    // picked.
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
    final CherryPickOperation operation = view.getCherryPickOperation();
    try {
      // Each element must be an ObjectId2. Any other element fails the cast with
      // ClassCastException, and the commits after it are not picked.
      for (Object id : commits) {
        operation.cherryPick((ObjectId2) id, mainline, commit, false, status);
      }
    }
    finally {
      // This runs in the finally block, so after a failed pick the output is still flushed and the
      // view refreshed, showing the commits that were already applied.
      status.flush();
      callback.onResult(entry, RefreshMode.FULL, false);
    }
    return null;
  }
}
