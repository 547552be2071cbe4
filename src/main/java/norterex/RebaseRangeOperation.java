package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Replays the commits of a branch (those after upstream, or after its merge base with onto) on top of onto. */
public final class RebaseRangeOperation extends KeyedOperation {
  @NotNull
  private final IdProvider onto;
  @NotNull
  private final IdProvider branch;
  @Nullable
  private final ObjectId2 upstream;
  private final boolean preserveMerges;
  private final boolean toHead;

  public RebaseRangeOperation(@NotNull Location location, @NotNull IdProvider onto, boolean toHead, @NotNull IdProvider branch,
                              @Nullable ObjectId2 upstream, boolean preserveMerges, @NotNull OwnerWindow owner) {
    super(location);
    this.onto = onto;
    this.branch = branch;
    this.upstream = upstream;
    this.preserveMerges = preserveMerges;
    this.toHead = toHead;
  }

  @Override
  @Nullable
  protected ActionListener process(@NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                                   @NotNull CommandCallback callback, @NotNull FailureHandler failureHandler,
                                   @NotNull CancellationChecker cancellationChecker) throws AppException {
    commandKey.debug("Rebase " + entry + " (branch=" + branch.getId() + ";upstream=" + upstream + ";onto=" + onto.getId() + ")");
    final RefName2 current = toHead ? view.getRepository().getCurrentBranch() : null;
    final ObjectId2 tip = view.getRepository().getHead();
    try {
      RebaseOperation.start(branch, upstream, onto, preserveMerges, output.getStatus(), view, failureHandler, cancellationChecker);
      // to HEAD: the replayed commits go onto the checked-out branch, as a sequence of cherry-picks would
      if (current != null && !new RebaseOperation(view).isInProgress()) {
        view.getRefUpdater().update(current, view.getRepository().getHead(), "rebase to HEAD", output.getStatus());
        view.getRefUpdater().updateSymbolic(RefName2.HEAD, current, "rebase to HEAD", output.getStatus());
      }
    }
    catch (AppException ex) {
      // stopped at a conflict: the continued rebase moves the checked-out branch when it finishes
      if (current != null && new RebaseOperation(view).isInProgress()) {
        RebaseOperation.setHeadName(view, current, tip);
      }
      throw ex;
    }
    finally {
      callback.onResult(entry, RefreshMode.FULL, false);
    }
    return null;
  }
}
