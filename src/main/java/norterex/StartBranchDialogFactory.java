/*
 * Repository handler that, for the chosen repository, opens a view and asks the command for the
 * taken branch names and a suggested name. It then returns a callback that creates the new ref
 * with them.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StartBranchDialogFactory implements RepositoryHandler<RepositoryRef> {

	final RepositoryItem selection;
	final GitFlowConfig branch;
	final StartBranchSelection owner;

	StartBranchDialogFactory(StartBranchSelection owner, RepositoryItem selection, GitFlowConfig branch) {
		this.owner = owner;
		this.selection = selection;
		this.branch = branch;
	}

	@Nullable
	@Override
	public ActionListener runCommand(@NotNull RepositoryRef access, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner) {
		Set<String> occupied;
		String suggestedName;
		RepositoryView view = access.openView(selection);
		try {
			// `OutputHandler.QUIET` is used, so loading names produces no command output for the
			// user.
			GitFlowActionFactory actionFactory = new GitFlowActionFactory(branch, view, OutputHandler.QUIET);
			HitResult<Set<String>, String> result = StartBranchDialogFactory.this.owner.command.loadBranches(actionFactory);
			occupied = result.getFirst();
			suggestedName = result.getSecond();
		} finally {
			// The view is closed even when loading the names throws.
			view.close();
		}
		// Computed after the view is closed, since it only needs the flow config and the
		// repository config.
		boolean fetchLabel = GitFlowConfig.isConfiguredFor(branch, selection.getConfig());
		return new CreateRefCallback(this, occupied, suggestedName, fetchLabel);
	}
}
