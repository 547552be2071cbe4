/*
 * Holds the target commit, repository request and runner for a merge, and hands each merge to
 * MergeCommands.runMerge. Every merge gets the repository info from the request and false as its
 * second flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges into the current branch: checks whether a fast-forward is possible, asks whether to do it, then merges. */
final class FastForwardActions {
  /**
   * Mode values for runMode. Only FAST_FORWARD sets runMerge's third flag; MERGE or any other
   * number passes false.
   */
  static final int FAST_FORWARD = 1;
  static final int MERGE = 2;

  @NotNull
  final ObjectId2 target;
  @NotNull
  final RepositoryRequest context;
  @NotNull
  private final BranchDelegate runner;
  @NotNull
  private final OwnerWindow owner;
  @Nullable
  private final CommitInfo4 commitInfo;

  FastForwardActions(@NotNull ObjectId2 target, @NotNull RepositoryRequest context, @NotNull BranchDelegate runner, @NotNull OwnerWindow owner,
                     @Nullable CommitInfo4 commitInfo) {
    this.target = target;
    this.context = context;
    this.runner = runner;
    this.owner = owner;
    this.commitInfo = commitInfo;
  }

  /**
   * Runs one merge per branch of the request, in the request's order, each with the branch's full
   * ref name. force clears the third flag, which runMode sets only for FAST_FORWARD.
   */
  static void runMerge(@NotNull FastForwardActions owner, boolean force, @NotNull MergeRequest request) {
    for (RefName2 branch : request.getBranches()) {
      MergeCommands.runMerge(branch::getFullRefName, false, !force, owner.context.getRepositoryInfo(), owner.runner);
    }
  }

  @NotNull
  OwnerWindow getOwner() {
    return owner;
  }

  @Nullable
  CommitInfo4 getCommitInfo() {
    return commitInfo;
  }

  void runMode(int mode) {
    MergeCommands.runMerge(target::getValue, false, mode == FAST_FORWARD, context.getRepositoryInfo(), runner);
  }
}
