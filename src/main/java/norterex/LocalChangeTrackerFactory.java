/*
 * Creates change trackers for one refresh. It acquires the repository state for the root directory
 * from the locking pool and, when that state is valid, opens a status scanner session over it.
 * Ownership of both then passes to the returned tracker; otherwise the state is released here.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class LocalChangeTrackerFactory implements ChangeTrackerFactory {

  public LocalChangeTrackerFactory(@NotNull LockingPool out,
      @NotNull BooleanCondition policy, @NotNull RepositoryProvider2 filterParted) {
    this.stateStore = out;
    this.policy = policy;
    this.filter = filterParted;
  }

  @NotNull
  public ChangeTracker createTracker(FilePath path, RefreshRoot root, List<FilePath> list, ProgressReporter progress, boolean useOriginalScanner) {
    // When useOriginalScanner is false, the configured policy is replaced by
    // BooleanCondition.NONE.
    BooleanCondition scanner = useOriginalScanner ? policy : BooleanCondition.NONE;
    boolean handedOver = false;
    AppConstants repo = (AppConstants) stateStore.acquire(root.getRootDirectory(), 1);
    try {
      if (!repo.isValid()) {
        // With an invalid state the tracker gets neither session nor repository, and the finally
        // block releases the acquired state.
        return new LocalChangeTracker(null, null, scanner);
      } else {
        StatusScanner2 session = StatusScanner2.create(repo, filter);
        // Set only after create returns, so if creating the session throws, the state is still
        // released.
        handedOver = true;
        return new LocalChangeTracker(session, repo, scanner);
      }
    } finally {
      // once handed over, the tracker releases the session
      if (!handedOver) {
        repo.release();
      }
    }
  }
  private final LockingPool stateStore;
  private final RepositoryProvider2 filter;
  private final BooleanCondition policy;
}
