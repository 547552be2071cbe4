/*
 * Repository states, each saying whether an operation is under way and whether branching is
 * allowed. Every state except NORMAL is in progress, and only NORMAL and BISECTING allow
 * branching.
 */
package norterex;

public enum WorkingTreeState {
  NORMAL(false, true),
  MERGING(true, false),
  REBASING(true, false),
  CHERRY_PICKING(true, false),
  REVERTING(true, false),
  BISECTING(true, true);

  private final boolean inProgress;
  private final boolean branching;

  WorkingTreeState(boolean inProgress, boolean branching) {
    this.inProgress = inProgress;
    this.branching = branching;
  }

  public boolean isInProgress() {
    return inProgress;
  }

  public boolean allowsBranching() {
    return branching;
  }
}
