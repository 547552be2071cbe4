/*
 * Action for a single selected submodule: canUpdate decides whether it is enabled. Running it
 * shows a confirmation dialog built from the unregister texts, which carries a SubmoduleUpdateTask
 * for the selected entry. Both isApplicable and doAction cast the action context to ViewHost.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SubmoduleUpdateAction extends FilterAction{
	public SubmoduleUpdateAction(ViewHost viewHost, FilterContext context) {
		super(viewHost, context);
		viewHost.register(this);
	}

	protected boolean canUpdate(@NotNull ViewHost viewHost){
		ActiveSelection selection = viewHost.getSelectionSource().getActiveSelection();
		if (selection == null)
			return false;
		// Enabled only when the unresolved selection has an empty path and a submodule status, and
		// its submodule info is non-null and not busy.
		if (!selection.getSelection(false).getPath().isEmpty() || !FileStatus.isSubmodule(selection.getStatus()))
			return false;
		SubmoduleState state = selection.getSubmoduleInfo();
		return state != null && !state.isBusy();
	}

	protected void runSubmoduleUpdate(@NotNull ViewHost viewHost) {
		OwnerWindow parent = host.getOwner();
		// The assertion relies on the non-null selection that canUpdate already checked.
		ActiveSelection selection = Assertions.notNull(viewHost.getSelectionSource().getActiveSelection());
		RepositoryEntry2 submodule = selection.getSelection(true);
		new ConfirmationDialog(SubmoduleTexts.getUnregisterLabel(), SubmoduleTexts.getUnregisterConfirmation(submodule.getPath()), SubmoduleTexts.getRelevantFilesHint(), SubmoduleTexts.getUnregisterLabel(), false, null, parent).run(new SubmoduleUpdateTask(this, submodule));
	}

	@Override
	protected boolean isApplicable(ActionContext c) {
		return canUpdate((ViewHost)c);
	}

	@Override
	protected void doAction(Object actionContext) {
		runSubmoduleUpdate((ViewHost)actionContext);
	}
}
