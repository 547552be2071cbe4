/*
 * Merges using the branch status of the commit list model, handing it to MergeSupport together
 * with the filter context's history model and owner window. Applicability and enablement come from
 * two different checks: canApply asks MergeSupport about the conflict state, while isEnabledFor
 * requires a clean status.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class MergeStateAction extends AbstractCommitAction {
  private final FilterContext context;

  public MergeStateAction(@NotNull CommitListModel commitListModel, @NotNull FilterContext filterContext) {
    super(commitListModel);
    this.context = filterContext;
    commitListModel.addAction(this);
  }

  protected boolean canMerge(@NotNull CommitListModel model) {
    // The decision is left to MergeSupport, which is given only whether the branch has conflicts.
    final boolean working = MergeSupport.canMerge(model.getBranchStatus().hasConflicts());
    return working;
  }

  protected boolean isMergeEnabled(@NotNull CommitListModel model) {
    final BranchStatus status = model.getBranchStatus();
    return status.isClean();
  }

  protected void mergeState(@NotNull CommitListModel model) {
    MergeSupport.merge(model.getBranchStatus(), this.context.getHistoryModel(), this.context.getOwner());
  }

  @Override
  protected boolean canApply(ModelItem item) {
    return canMerge((CommitListModel) item);
  }

  @Override
  protected boolean isEnabledFor(Object source) {
    return isMergeEnabled((CommitListModel) source);
  }

  @Override
  protected void performAction(Object item) {
    mergeState((CommitListModel) item);
  }
}
