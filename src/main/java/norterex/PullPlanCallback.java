/*
 * Dialog callback for multi-repository pulls. It applies the chosen plan with no PullState or
 * repository, so applyPullPlan treats tracking as absent.
 */
package norterex;

class PullPlanCallback implements MenuItemContributor<PullPlan> {
  final PullAction action;

  PullPlanCallback(PullAction action) {
    this.action = action;
  }

  public void accept(PullPlan plan) {
    if (plan == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.action.applyPullPlan(plan, null, null, plan.rebase);
    }
  }
}
