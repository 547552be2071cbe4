/*
 * Declares the single factory method that builds a LocalRepository from the pieces of state read
 * for a working copy. The revision, tracked branch, load state, ref name and stash may each be
 * null.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Creates the repository object from the state {@link RepositoryBase#load} has read. */
public interface RepositoryCreator {
  LocalRepository create(@NotNull File directory, @Nullable Commit currentRevision, @Nullable CommitInfo4 trackedBranch, int stateCancelledMask,
                         @Nullable LoadState state, @NotNull RefType refType, boolean checkStaleStatus, @Nullable RefName3 refName,
                         @NotNull List operationHeads, @Nullable Bookmark gitStash, @NotNull PathConfig filter, @NotNull PathService pathService);
}
