/*
 * Dialog callback for a single-repository pull. It forwards the chosen plan to applyPullPlan
 * together with the runnable's PullState and repository and the plan's rebase flag.
 */
package norterex;

class PullBranchCallback implements MenuItemContributor<PullPlan> {
  final PullBranchRunnable task;

  PullBranchCallback(PullBranchRunnable task) {
    this.task = task;
  }

  public void accept(PullPlan plan) {
    if (plan == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      task.action.applyPullPlan(plan, this.task.info, this.task.branch, plan.rebase);
    }
  }
}
