/*
 * Adapts rebase-failure reporting to pulls by recognising one exact refusal text and adding a
 * merge-conflict message when the parent class supplies none.
 */
package norterex;

class MergeFailureReporter extends RebaseFailure {
  final PullMode mode;
  final PullPlanner planner;

  MergeFailureReporter(PullPlanner planner, OutputHandler output, MenuFlags[] flags, PullMode mode) {
    super(output, flags);
    this.planner = planner;
    this.mode = mode;
  }

  @Override
  protected boolean isRebaseRefused(String s) {
    // The comparison is exact and case-sensitive, so added whitespace or a trailing newline makes
    // it return false.
    return s.equals("refusing to pull with rebase: your working tree is not up-to-date");
  }

  @Override
  public String getConflictMessage(int i) {
    String s = super.getConflictMessage(i);
    if (s != null) {
      return s;
    } else {
      // Only code 1 gets this fallback, and only when the mode is not REBASE; every other code
      // returns null.
      return i == 1 && this.mode != PullMode.REBASE ? "Merging the remote changes failed with conflicts." : null;
    }
  }
}
