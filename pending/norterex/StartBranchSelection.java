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
	protected boolean isApplicable(@NotNull Set<BranchSelection> selections, @NotNull SelectionState selectionState) {
		BranchSelection selection = selections.iterator().next();
		GitFlowConfig flowConfig = Assertions.notNull(selection.getGitFlowConfig());
		command.filterContext.getHistoryModel().run(new StartBranchDialogFactory(this, selection, flowConfig));
		return true;
	}
}
