/*
 * Finish-hotfix command for the history view. Enablement has two levels: isApplicable needs the
 * current branch, or the selected commit's branch, to be a hotfix branch, while canRun applies
 * that test only when a commit is selected. Running the action either hands the repository choice
 * to HotfixFinishSelection, which calls back into startFinish, or finishes the selected commit's
 * branch directly. startFinish opens the dialog with a HotfixFinishRunner. Every dialog this
 * action opens shares one ResultHolder.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.WindowSettings;

public final class HotfixFinishAction extends AbstractOperationAction {

  @NotNull
  private final CommitMessagePanelFactory config;
  @NotNull
  private final RepositoryOperationSource facade;
  @NotNull
  private final WindowSettings progress;
  @NotNull
  private final PreferenceStore history;
  @NotNull
  private final ResultHolder finishState;

  public HotfixFinishAction(@NotNull CommitMessagePanelFactory config, @NotNull ActionContext context, @NotNull FilterContext filter, @NotNull RepositoryOperationSource facade, @NotNull WindowSettings progress, @NotNull PreferenceStore history) {
    super(context, filter);
    // Created once per action and passed to each dialog, so a message kept there carries over
    // between finish attempts.
    this.finishState = new ResultHolder();
    this.config = config;
    this.facade = facade;
    this.progress = progress;
    this.history = history;
    context.addListener(this);
  }

  /**
   * Returns false at the first missing piece: no repository state, no git-flow config, no current
   * branch, or no commit node.
   */
  protected boolean canFinish(@NotNull ActionContext context) {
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
          return branch == null ? false : flowConfig.isHotfixBranch(branch);
        } else {
          CommitNode2 commitNode = selection.getCommitNode();
          if (commitNode == null) {
            return false;
          } else {
            RefName2 branch = commitNode.getBranch();
            // A selected commit counts only if its ref is a real branch and the config treats that
            // branch as a hotfix branch.
            return branch.isBranch() && flowConfig.isHotfixBranch(branch);
          }
        }
      }
    }
  }

  protected boolean canFinishWithBranch(@NotNull ActionContext context) {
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
          // With no commit selected, the action may run even when the current branch is not a
          // hotfix branch; the repository choice then falls to HotfixFinishSelection.
          return true;
        } else {
          CommitNode2 commitNode = selection.getCommitNode();
          if (commitNode == null) {
            return false;
          } else {
            return flowConfig.isHotfixBranch(commitNode.getBranch());
          }
        }
      }
    }
  }

  protected void performFinish(@NotNull ActionContext context) {
    HistorySelection selection = context.getHistorySelection();
    if (!selection.isCommitSelected()) {
      (new HotfixFinishSelection(this, context, this.filterContext, this.facade, this)).execute();
    } else {
      // Takes the commit's repository state rather than getRepoState, and passes the commit
      // description, so the dialog refers to "a" hotfix instead of the current one.
      RepositoryItem state = context.getCommitRepoState();
      CommitNode2 commitNode = selection.requireCommitNode();
      this.startFinish(state, commitNode.getBranch(), commitNode.getDescription());
    }
  }

  void startFinish(RepositoryItem state, RefName2 branch, String description) {
    // The cast and the notNull call rely on the caller having already seen a git-flow config for
    // this state.
    GitFlowConfig flowConfig = (GitFlowConfig) Assertions.notNull(state.getFlowConfig());
    OwnerWindow owner = this.filterContext.getContext();
    CommitMessagePanel messagePanel = this.config.createPanel(state, owner);
    // Whether the flow config matches the repository's own settings; the dialog uses this to
    // enable and preset the fetch and push options.
    boolean configured = GitFlowConfig.isConfiguredFor(flowConfig, state.getConfig());
    HotfixFinishDialog dialog = new HotfixFinishDialog(branch, this.finishState, configured, flowConfig, messagePanel, description, this.history, this.progress, owner);
    // The runner keeps the dialog, state, config and branch, so the operation it builds later can
    // read the choices the dialog saved.
    dialog.open(new HotfixFinishRunner(this, dialog, state, flowConfig, branch));
  }

  @Override
  protected boolean isApplicable(ActionTarget target) {
    // Casts to ActionContext, so any other target type throws ClassCastException.
    return this.canFinish((ActionContext) target);
  }

  @Override
  protected boolean canRun(Object o) {
    return this.canFinishWithBranch((ActionContext) o);
  }

  @Override
  protected void performAction(Object o) {
    this.performFinish((ActionContext) o);
  }
}
