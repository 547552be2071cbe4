/*
 * Update handler that runs one RebaseStepBase step and then, if the step reports success, moves
 * the branch recorded in the rebase state to the new HEAD. The step gets progress 0 to 8 of 10,
 * and the ref update gets 8 to 9.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RebaseStep implements UpdateHandler {
	final RepositoryEntry2 node;
	final RepositoryView context;
	final OutputSink settings;
	final RebaseStepBase owner;

	RebaseStep(RebaseStepBase owner, RepositoryEntry2 node, RepositoryView context, OutputSink settings) {
		this.owner = owner;
		this.node = node;
		this.context = context;
		this.settings = settings;
	}

	public boolean handle(@NotNull Location location, @NotNull RepositoryView repository, @NotNull OutputSink settings, @NotNull CommandCallback callback, @NotNull FailureHandler handler, @NotNull CancellationChecker checker) throws AppException {
		boolean loading = this.owner.continueStep(this.node, this.context, this.settings, SubProgress.create(handler, 0L, 8L, 10L));
		try {
			if(loading) {
				ObjectId2 headId = (ObjectId2)Assertions.notNull(this.context.getState().getHeadCommit());
				RefName2 originBranchName = RebaseState.of(this.context.getRepository(), this.context.getLayout().getRebaseDir()).getBranch();
				// Without a recorded branch, only the state clearing in finally runs.
				if(originBranchName != null) {
					this.context.getRefs().updateRef(originBranchName, null, false, this.settings.getStatus(), SubProgress.create(handler, 8L, 9L, 10L));
					// Resets to the HEAD read before the ref update, then notifies listeners of
					// the changed state.
					this.context.getHistory().reset(new ObjectIdProvider(headId), true, true, true, false, null, this.settings.getStatus());
					RepositoryNotifier.fireChanged(this.context.getState());
				}
			}
		} finally {
			// The rebase state is always cleared, also when restoring the branch failed.
			RebaseState state = RebaseState.of(this.context.getRepository(), this.context.getLayout().getRebaseDir());
			state.setBranch((RefName2)null);
			state.setActive(false);
		}

		return true;
	}
}
