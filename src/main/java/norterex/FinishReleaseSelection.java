/*
 * Selection wrapper used when no commit is selected. It resolves the current branch of the
 * selected repository and starts the finish dialog for it.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class FinishReleaseSelection extends OperationWrapper {

	final FinishReleaseCommand command;

	FinishReleaseSelection(
			FinishReleaseCommand command,
			ActionContext actionContext,
			FilterContext filterContext,
			RepositoryOperationSource repositoryJobRunner,
			ContentComponent contentComponent) {
		super(actionContext, filterContext, repositoryJobRunner, contentComponent);
		this.command = command;
	}

	@Override
	protected boolean isApplicable(@NotNull Set<RepositoryItem> selections, @NotNull RepositorySnapshot selectionState) {
		// Only the first selected repository is used. An empty set would make `next()` throw
		// `NoSuchElementException`.
		RepositoryItem selection = selections.iterator().next();
		RefName2 refName = selection.getBranch();
		// A repository without a current branch makes the wrapper report itself not applicable,
		// and no dialog opens.
		if (refName == null) {
			return false;
		}
		command.startFinish(selection, refName, null);
		return true;
	}
}
