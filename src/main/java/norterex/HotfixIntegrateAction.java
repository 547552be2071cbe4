/*
 * Integrate command whose checks mirror HotfixFinishAction but test for feature branches. When
 * run, it gathers the source branch, a target ref and a description, either from the current
 * repository state or from the selected commit. It then installs an IntegrateOperationFactory in
 * the history model; that factory analyses the rebase and leads to the integrate dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class HotfixIntegrateAction extends AbstractOperationAction {

  /**
   * Package-visible because IntegrateOperationFactory and IntegrateRunner read them through their
   * action reference.
   */
  final CheckoutListener facade;
  final GeneralPreferences history;

  public HotfixIntegrateAction(@NotNull ActionContext context, @NotNull FilterContext filter, @NotNull CheckoutListener facade, @NotNull GeneralPreferences history) {
    super(context, filter);
    this.facade = facade;
    this.history = history;
    context.addListener(this);
  }

  protected boolean canIntegrate(@NotNull ActionContext context) {
    RepositoryItem state = context.getRepoState();
    if (state == null) {
      return false;
    } else {
      GitFlowConfig flowConfig = state.getFlowConfig();
      if (flowConfig == null) {
        return false;
      } else {
        HistorySelection selection = context.getHistorySelection();
        if (!selection.isCommitSelected()) {
          RefName2 branch = state.getBranch();
          // Without a selected commit, the current branch must exist and be a feature branch.
          return branch == null ? false : flowConfig.isFeatureBranch(branch);
        } else {
          CommitNode2 commitNode = selection.getCommitNode();
          if (commitNode == null) {
            return false;
          } else {
            RefName2 branch = commitNode.getBranch();
            return branch.isBranch() && flowConfig.isFeatureBranch(branch);
          }
        }
      }
    }
  }

  protected boolean canIntegrateWithBranch(@NotNull ActionContext context) {
    RepositoryItem state = context.getRepoState();
    if (state == null) {
      return false;
    } else {
      GitFlowConfig flowConfig = state.getFlowConfig();
      if (flowConfig == null) {
        return false;
      } else {
        HistorySelection selection = context.getHistorySelection();
        if (!selection.isCommitSelected()) {
          // No commit selected: the action may run whenever a flow config exists, even if the
          // current branch is not a feature branch, and performIntegrate returns silently when
          // there is no branch.
          return true;
        } else {
          CommitNode2 commitNode = selection.getCommitNode();
          if (commitNode == null) {
            return false;
          } else {
            return flowConfig.isFeatureBranch(commitNode.getBranch());
          }
        }
      }
    }
  }

  protected void performIntegrate(@NotNull ActionContext context) {
    // Asserts that a repository state exists, which canIntegrateWithBranch already required.
    RepositoryItem state = (RepositoryItem) Assertions.notNull(context.getRepoState());
    HistorySelection selection = context.getHistorySelection();
    if (!selection.isCommitSelected()) {
      RefName2 branch = state.getBranch();
      if (branch == null) {
        return;
      }

      // The target is the state's target ref, and the null description leaves the dialog without a
      // commit description.
      this.startIntegrate(state, branch, state.getTargetRef(), null);
    } else {
      CommitNode2 commitNode = selection.requireCommitNode();
      CommitRefs refs = commitNode.getRefs();
      // The target is the commit's ref when it carries refs; otherwise it is null, which the
      // unannotated targetVersion field accepts.
      this.startIntegrate(state, commitNode.getBranch(), refs != null ? refs.getRef() : null, commitNode.getDescription());
    }
  }

  private void startIntegrate(RepositoryItem state, RefName2 branch, RefName2 target, String message) {
    GitFlowConfig flowConfig = (GitFlowConfig) Assertions.notNull(state.getFlowConfig());
    // Hands the work to the history model as a factory instead of running it here.
    this.filterContext.getHistoryModel().setFactory(new IntegrateOperationFactory(this, state, branch, target, flowConfig, message));
  }

  @Override
  protected boolean isApplicable(ActionTarget target) {
    return this.canIntegrate((ActionContext) target);
  }

  @Override
  protected boolean canRun(Object o) {
    return this.canIntegrateWithBranch((ActionContext) o);
  }

  @Override
  protected void performAction(Object o) {
    this.performIntegrate((ActionContext) o);
  }
}
