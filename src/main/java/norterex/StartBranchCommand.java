/*
 * Base for commands that start a new git-flow branch. Subclasses supply the enabling rule, how
 * existing names and a suggested name are loaded, the dialog, and the title. Running the command
 * always goes through `StartBranchSelection` and `StartBranchDialogFactory`, which call back into
 * `loadBranches` and `createDialog`.
 */
package norterex;

import java.util.Set;

import com.miratra.common.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;

abstract class StartBranchCommand extends ContextAction {

	private final RepositoryOperationSource jobRunner;
	final WindowSettings resources;
	/**
	 * One holder per command instance, passed to each dialog this command creates, so it can carry
	 * a value from one dialog to the next.
	 */
	final ResultHolder holder = new ResultHolder();

	protected StartBranchCommand(ActionContext actionContext, FilterContext filterContext, RepositoryOperationSource jobRunner, WindowSettings resources) {
		super(actionContext, filterContext);
		this.jobRunner = jobRunner;
		this.resources = resources;
	}

	@Override
	protected final boolean canRun(@NotNull ActionContext actionContext) {
		RepositoryItem branchSelection = actionContext.getBranchSelection();
		// The command is runnable for any selected repository that has a flow config, regardless
		// of the history selection.
		return branchSelection != null
				&& branchSelection.getFlowConfig() != null;
	}

	@Override
	protected final boolean isEnabled(@NotNull ActionContext actionContext) {
		return canStart(actionContext.getHistorySelection());
	}

	@Override
	protected final void performAction(@NotNull ActionContext actionContext) {
		new StartBranchSelection(this, actionContext, filterContext, jobRunner, this).execute();
	}

	protected abstract boolean canStart(@NotNull HistorySelection historySelection);

	/**
	 * Returns a pair whose first element is the set of taken branch names and whose second is the
	 * suggested new name.
	 */
	protected abstract HitResult loadBranches(@NotNull GitFlowActionFactory actionFactory);

	protected abstract NewRefDialog createDialog(
			Set<String> occupied,
			ResultHolder holder,
			String suggestedName,
			GitFlowConfig flowConfig,
			boolean fetchLabel,
			WindowSettings resources,
			OwnerWindow owner
	);

	public abstract String getTitle();
}
