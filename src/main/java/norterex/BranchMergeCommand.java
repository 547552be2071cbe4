/*
 * Context action that works on a commit selected in history when the selected repository has a
 * git-flow configuration and the commit's ref is a feature branch. Its action hands the selected
 * branch, the commit's ref, an optional target ref and the commit's branch name to the rebase
 * scheduler. The `canRun` and `isEnabled` methods walk the same chain of null checks. `canRun`
 * also requires the ref to be a branch, while `isEnabled` only asks the flow config.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class BranchMergeCommand extends ContextAction {

	private final RepositoryOperationSource commandRunner;
	private final RebaseAction2 operationRunner;

	public BranchMergeCommand(@NotNull ActionContext context, @NotNull FilterContext filterContext, @NotNull RepositoryOperationSource repositoryCommandRunner, RebaseAction2 scheduler) {
		super(context, filterContext);

		operationRunner = scheduler;
		commandRunner = repositoryCommandRunner;
		// Registration comes last, so the context only sees the action once both fields are set.
		context.register(this);
	}

	@Override
	protected boolean canRun(@NotNull ActionContext env) {
		RepositoryItem selectedBranch = env.getBranchSelection();
		if (selectedBranch == null) {
			return false;
		}
		GitFlowConfig flowConfig = selectedBranch.getFlowConfig();
		if (flowConfig == null) {
			return false;
		}
		// With no commit selected the action is neither runnable nor enabled.
		CommitNode2 selectedCommit = env.getHistorySelection().getCommitNode();
		if (selectedCommit == null) {
			return false;
		}
		RefName2 selectedRef = selectedCommit.getRef();
		// A ref that names a tag or another non-branch ref is rejected here, even when the flow
		// config would call it a feature branch.
		return selectedRef.isBranch() && flowConfig.isFeatureBranch(selectedRef);
	}

	@Override
	protected boolean isEnabled(@NotNull ActionContext env) {
		RepositoryItem selectedBranch = env.getBranchSelection();
		if (selectedBranch == null) {
			return false;
		}
		GitFlowConfig flowConfig = selectedBranch.getFlowConfig();
		if (flowConfig == null) {
			return false;
		}
		CommitNode2 selectedCommit = env.getHistorySelection().getCommitNode();
		if (selectedCommit == null) {
			return false;
		}
		return flowConfig.isFeatureBranch(selectedCommit.getRef());
	}

	@Override
	protected void performAction(@NotNull ActionContext env) {
		HistorySelection historySelection = env.getHistorySelection();
		RepositoryItem branchSelection = env.getSelectedBranch();
		CommitNode2 commitNode = historySelection.requireCommitNode();
		CommitRefs refs = commitNode.getRefs();
		// A commit without refs passes null as the target ref instead of failing.
		RefName2 targetRef = refs != null ? refs.getRef() : null;
		operationRunner.scheduleRebase(branchSelection, commitNode.getRef(), targetRef, commitNode.getBranchName());
	}
}
