/*
 * Finishes a git-flow release, starting either from a commit selected in history or, with no
 * commit selected, from the current branch of the selected repository. Both paths end in
 * `startFinish`, which builds a `FinishReleaseDialog` and opens it with a `FinishReleaseTask` to
 * run on completion. The history-less path goes through `FinishReleaseSelection`, which calls back
 * into `startFinish` with a null branch name. A single `ResultHolder` is passed to every dialog
 * this command opens, so the last message typed survives between openings until a finish succeeds.
 */
package norterex;

import com.miratra.common.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FinishReleaseCommand extends ContextAction {

	private final CommitMessagePanelFactory commitMessagePanelFactory;
	private final RepositoryOperationSource repositoryJobRunner;
	private final WindowSettings resources;
	private final PreferenceStore settings;
	/**
	 * Shared by every dialog this command creates. The operation stores the message here before
	 * finishing and clears it only after success.
	 */
	private final ResultHolder messageHolder = new ResultHolder();

	public FinishReleaseCommand(@NotNull CommitMessagePanelFactory commitMessageControlFactory, @NotNull ActionContext actionContext, @NotNull FilterContext filterContext, @NotNull RepositoryOperationSource repositoryJobRunner, @NotNull WindowSettings resources, @NotNull PreferenceStore settings) {
		super(actionContext, filterContext);

		commitMessagePanelFactory = commitMessageControlFactory;
		this.repositoryJobRunner = repositoryJobRunner;
		this.resources = resources;
		this.settings = settings;

		actionContext.register(this);
	}

	@Override
	protected boolean canRun(@NotNull ActionContext actionContext) {
		RepositoryItem branchSelection = actionContext.getBranchSelection();
		if (branchSelection == null) {
			return false;
		}
		GitFlowConfig gitFlowConfig = branchSelection.getFlowConfig();
		if (gitFlowConfig == null) {
			return false;
		}
		HistorySelection historySelection = actionContext.getHistorySelection();
		// Without a commit in the history view, the repository's current branch decides
		// applicability. A repository with no current branch (null) is refused.
		if (!historySelection.isCommitSelected()) {
			@Nullable RefName2 refName = branchSelection.getBranch();
			return refName != null && gitFlowConfig.isReleaseBranch(refName);
		}
		CommitNode2 commitNode = historySelection.getCommitNode();
		if (commitNode == null) {
			return false;
		}
		RefName2 refName = commitNode.getRef();
		// With a commit selected, its ref must be a branch and also be a release branch under the
		// flow config.
		return refName.isBranch() && gitFlowConfig.isReleaseBranch(refName);
	}

	@Override
	protected boolean isEnabled(@NotNull ActionContext actionContext) {
		RepositoryItem branchSelection = actionContext.getBranchSelection();
		if (branchSelection == null) {
			return false;
		}
		GitFlowConfig gitFlowConfig = branchSelection.getFlowConfig();
		if (gitFlowConfig == null) {
			return false;
		}
		HistorySelection historySelection = actionContext.getHistorySelection();
		// With no commit selected the action is enabled as soon as a flow config exists; whether
		// the current branch is a release is left to `canRun`.
		if (!historySelection.isCommitSelected()) {
			return true;
		}
		CommitNode2 commitNode = historySelection.getCommitNode();
		if (commitNode == null) {
			return false;
		}
		return gitFlowConfig.isReleaseBranch(commitNode.getRef());
	}

	@Override
	protected void performAction(@NotNull ActionContext actionContext) {
		HistorySelection historySelection = actionContext.getHistorySelection();
		if (!historySelection.isCommitSelected()) {
			// This path runs through the selection wrapper, which resolves the current branch and
			// then calls `startFinish` itself.
			new FinishReleaseSelection(this, actionContext, filterContext, repositoryJobRunner, this).execute();
			return;
		}
		RepositoryItem branchSelection = actionContext.getSelectedBranch();
		CommitNode2 commitNode = historySelection.requireCommitNode();
		startFinish(branchSelection, commitNode.getRef(), commitNode.getBranchName());
	}

	/**
	 * The `branchName` argument is null when coming from the selection path, which makes the
	 * dialog say "current release" instead of naming a branch.
	 */
	void startFinish(RepositoryItem branchSelection, RefName2 refName, @Nullable String branchName) {
		GitFlowConfig gitFlowConfig = Assertions.notNull(branchSelection.getFlowConfig());
		OwnerWindow owner = filterContext.getContext();
		CommitMessagePanel commitMessageControl = commitMessagePanelFactory.createPanel(branchSelection, owner);
		// This flag turns on the dialog's fetch and push options; when it is false those
		// checkboxes are disabled and unselected.
		boolean configured = GitFlowConfig.isConfiguredFor(gitFlowConfig, branchSelection.getConfig());
		FinishReleaseDialog dialog = new FinishReleaseDialog(
				refName,
				messageHolder,
				configured,
				gitFlowConfig,
				commitMessageControl,
				branchName,
				settings,
				resources,
				owner
		);
		dialog.open(new FinishReleaseTask(this, dialog, branchSelection, gitFlowConfig, refName));
	}
}
