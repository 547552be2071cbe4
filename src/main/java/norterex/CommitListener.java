/*
 * Receives the full details of each commit, including the target ref, id, revisions and layout
 * flags; NONE supplies a listener that ignores every call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract interface CommitListener {
  @NotNull
  CommitListener NONE = new NullCommitListener();

  void onCommit(@Nullable CommitInfo commitInfo, @NotNull RefName targetPath, @NotNull DeltaData commitId, long revision, boolean addedFolder, @Nullable CommitStats stats, long filteredRevision, boolean hasLongPath, boolean layoutChanged);
}
