/*
 * Commit callback that ignores every notification; it backs CommitCallback.NONE.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

final class NullCommitCallback implements CommitCallback {
  public void onCommitted(DeltaData response, @Nullable CommitStats stats, long filteredRevision) {
  }
}
