/*
 * Selection wrapper for start-branch commands. It takes the selected repository and schedules a
 * `StartBranchDialogFactory` on the history model to load names and show the dialog.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class StartBranchSelection extends OperationWrapper {

	final StartBranchCommand command;

	StartBranchSelection(StartBranchCommand command, ActionContext actionContext, FilterContext filterContext, RepositoryOperationSource jobRunner, ContentComponent contentComponent) {
		super(actionContext, filterContext, jobRunner, contentComponent);
		this.command = command;
	}

	@Override
	protected boolean isApplicable(@NotNull Set<RepositoryItem> selections, @NotNull RepositorySnapshot selectionState) {
		// Only the first selected repository is used, and an empty set would throw.
		RepositoryItem selection = selections.iterator().next();
		// Fails the assertion when the repository lacks a flow config, which `canRun` of the
		// command is meant to exclude.
		GitFlowConfig flowConfig = Assertions.notNull(selection.getFlowConfig());
		command.filterContext.getHistoryModel().runHandler(new StartBranchDialogFactory(this, selection, flowConfig));
		return true;
	}
}
