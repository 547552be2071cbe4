/*
 * Keyed repository operation that logs the entry and runs `SubmoduleUpdater` with a callback bound
 * to this command. It then reports a full refresh result for the entry and returns no follow-up
 * listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResetHardCommand extends KeyedOperation {

	public ResetHardCommand(Location location) {
		super(location);
	}

	@Nullable
	@Override
	protected ActionListener process(@NotNull RepositoryEntry2 repositoryEntry, @NotNull RepositoryView access, @NotNull OutputSink outputSink, @NotNull CommandCallback commandCallback, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws AppException {
		commandKey.debug("Reset Hard " + repositoryEntry);
		SubmoduleUpdater.updateWithHandler(new RefreshCallback3(this), access, outputSink, commandCallback, failureHandler, cancellationChecker);
		// Reported only after the updater returns. An `AppException` thrown there skips this
		// refresh.
		commandCallback.onResult(repositoryEntry, RefreshMode.FULL, false);
		return null;
	}
}
