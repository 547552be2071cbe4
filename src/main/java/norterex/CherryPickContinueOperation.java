/*
 * Resumes an interrupted cherry-pick: when the operation runs, it obtains a GraftCommand from the
 * command factory and calls graftContinue with the sink's status and the cancellation checker.
 * Unlike the plain cherry-pick operation, it makes no call to the result callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Finishes a cherry-pick operation.
 */
public final class CherryPickContinueOperation extends OperationBase2 {
    public CherryPickContinueOperation(@NotNull final Location repositoryEntry) {
        super(repositoryEntry);
    }

    @Override
    protected void execute(
			@NotNull final RepositoryEntry2 repositoryEntry,
            @NotNull final CommandFactory2 hgIncomingCommand,
            @NotNull final OutputSink status,
			@NotNull final CommandCallback callback,
	        @NotNull final FailureHandler failures,
		    @NotNull final CancellationChecker cancelInfo) {
        LOG.debug("Cherry-pick continue " + repositoryEntry);

        final GraftCommand cmd = hgIncomingCommand.createIncomingCommand();
        cmd.graftContinue(status.getStatus(), cancelInfo);
    }
}
