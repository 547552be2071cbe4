/*
 * Background check run before the commit dialog that picks the first reason, if any, why the
 * operation does not apply. The reasons, in order, are Mercurial older than 2.2, a selected
 * revision that is not a head, a merge in progress, no commit info, and a commit with a second
 * parent. The message, null when every check passes, goes with the info to BranchCreationAction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CommitCheckAction extends OperationBase {
	final LocalRepository change;
	final ChangedFileList commitState;
	final boolean amend;
	final CommitAction action;

	CommitCheckAction(CommitAction commitAction, Callback callback, LocalRepository repository, ChangedFileList files, boolean amend) {
		super(callback);
		action = commitAction;
		change = repository;
		commitState = files;
		this.amend = amend;
	}

	@Override
	protected ActionListener doExecute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker canceller, @NotNull final OwnerWindow owner) {
		final CommitInfo4 info = change.getInfo();
		final String message;

		if (!CachedFileValue.isAtOrAfter(action.helper.getExecutable().getVersion(), "2.2")) {
			message = "Mercurial 2.2 or higher required";
		} else if (!change.getHeads().contains(change.getSelectedRevision())) {
			message = "not applicable for changesets with children";
		} else if (change.getState() == MergeState.MERGING) {
			message = "not applicable while in merging state";
		} else if (info == null) {
			message = "not applicable for initial commit";
		} else if (info.getSecondParent() != null) {
			message = "not applicable for merge changesets";
		} else {
			message = null;
		}

		return new BranchCreationAction(this, info, message);
	}
}
