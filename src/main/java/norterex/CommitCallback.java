/*
 * Notified after a commit with its id, optional statistics and filtered revision; NONE does
 * nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommitCallback {
  @NotNull
  CommitCallback NONE = new NullCommitCallback();

  void onCommitted(@NotNull DeltaData commitId, @Nullable CommitStats stats, long filteredRevision);
}
