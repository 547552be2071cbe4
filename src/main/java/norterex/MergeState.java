/*
 * Folds JGit's RepositoryState into four coarse states. Merging, rebase (including APPLY) and
 * cherry-picking states map to their group, and any other state is NORMAL.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public enum MergeState {
  NORMAL, MERGING, REBASING, CHERRY_PICKING;

  @NotNull
  public static MergeState of(@NotNull org.eclipse.jgit.lib.RepositoryState state) {
    switch (state) {
      case MERGING:
      case MERGING_RESOLVED:
        return MERGING;
      case REBASING:
      case REBASING_REBASING:
      case REBASING_MERGE:
      case REBASING_INTERACTIVE:
      case APPLY:
        return REBASING;
      case CHERRY_PICKING:
      case CHERRY_PICKING_RESOLVED:
        return CHERRY_PICKING;
      default:
        return NORMAL;
    }
  }
}
