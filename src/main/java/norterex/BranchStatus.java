package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The state of the log's repository and selected branch: ahead/behind commits, working tree, stash and branches. */
public interface BranchStatus {
  @NotNull
  RepositoryInfo getRepository();

  boolean isClean();

  boolean hasConflicts();

  boolean hasAhead();

  boolean hasDiverged();

  boolean isPullable();

  boolean isResettable();

  boolean isTreeAvailable();

  @NotNull
  List<ObjectId2> getAheadCommits();

  @NotNull
  List<ObjectId2> getBehindCommits();

  @Nullable
  StashItem getStashItem();

  @Nullable
  PullRequestNode getSelectedNode();

  @NotNull
  List<BranchHandle> getBranchList();

  @Nullable
  BranchRef findBranch(@Nullable String name, boolean includeLocal, boolean includeRemote);
}
