/*
 * Cherry-picks one fixed revision. The revision given at construction is passed to
 * GraftCommand.graft together with the status output and the cancellation checker. Afterwards the
 * callback is told to do a full refresh of the repository entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Cherry-picks a revision.
 */
public final class CherryPickOperation2 extends OperationBase2 {
    private final ObjectId2 revision;

    public CherryPickOperation2(@NotNull final Location repositoryEntry, @NotNull final ObjectId2 revision) {
        super(repositoryEntry);
        this.revision = revision;
    }

    @Override
    protected void execute(
            @NotNull final RepositoryEntry2 repositoryEntry,
            @NotNull final CommandFactory2 hgIncomingCommand,
            @NotNull final OutputSink status,
            @NotNull final CommandCallback callback,
	        @NotNull final FailureHandler failures, @NotNull final CancellationChecker cancelInfo) {
        LOG.debug("Cherry-pick " + repositoryEntry);

	    final GraftCommand cmd = hgIncomingCommand.createIncomingCommand();
        cmd.graft(revision, status.getStatus(), cancelInfo);
        // The full refresh is requested only after the graft call has returned.
        callback.onResult(repositoryEntry, RefreshMode.FULL, false);
    }
}
