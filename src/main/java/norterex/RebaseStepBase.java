/*
 * Base for rebase steps such as continue. process wraps the subclass's continueStep in a
 * RebaseStep and runs it through SubmoduleUpdater. It then reports the node for a full refresh and
 * returns no follow-up listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class RebaseStepBase extends KeyedOperation {
	/**
	 * Returns whether RebaseStep should go on to restore the recorded branch.
	 */
	protected abstract boolean continueStep(RepositoryEntry2 node, RepositoryView repository, OutputSink settings, FailureHandler handler) throws AppException;

	protected RebaseStepBase(Location location) {
		super(location);
	}

	@Override
	@Nullable
	protected final ActionListener process(@NotNull RepositoryEntry2 node, @NotNull RepositoryView repository, @NotNull OutputSink settings, @NotNull CommandCallback callback, @NotNull FailureHandler handler, @NotNull CancellationChecker checker) throws AppException {
		UpdateHandler updateHandler = new RebaseStep(this, node, repository, settings);
		SubmoduleUpdater.updateWithHandler(updateHandler, repository, settings, callback, handler, checker);
		callback.onResult(node, RefreshMode.FULL, false);
		return null;
	}
}
