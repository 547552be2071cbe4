/*
 * Commit listener that discards every notification, so callers can pass CommitListener.NONE
 * instead of null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

final class NullCommitListener implements CommitListener {
  public void onCommit(@Nullable CommitInfo version, RefName targetPath, DeltaData commitId, long revision, boolean addedFolder, @Nullable CommitStats stats, long filteredRevision, boolean hasLongPath, boolean layoutChanged) {
  }
}
