/*
 * Repository creator that LocalRepository.applyTo hands to load. It builds each new
 * LocalRepository from the loaded state while carrying over the owning refresh root of the
 * repository it wraps.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositoryRebinder implements RepositoryCreator {
  final LocalRepository repository;

  RepositoryRebinder(LocalRepository repository) {
    this.repository = repository;
  }

  public LocalRepository create(@NotNull File submodule, @Nullable  Commit currentRevision,
      @Nullable CommitInfo4 trackedBranch, int stateCancelledMask,
      @Nullable LoadState state, @NotNull RefType refType, boolean checkStaleStatus,
      @Nullable RefName3 refName, @NotNull List operationHeads,
      @Nullable Bookmark gitStash, @NotNull PathConfig filter,
      @NotNull PathService pathService) {
    // The deployed path is always FilePath.EMPTY rather than the wrapped repository's path. The
    // owner is read from the weak reference, so it is null if that root has been collected.
    return new LocalRepository(   submodule, FilePath.EMPTY, currentRevision, trackedBranch,
                                  stateCancelledMask, state, refType,
                                  (LocalRefreshRoot) this.repository.ownerRef.get(),
                                  checkStaleStatus, refName, operationHeads, gitStash, filter, pathService);
  }
}
