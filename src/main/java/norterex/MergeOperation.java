/*
 * Runs a merge as a repository operation. execute takes a MergeCommand2 from the factory's
 * createLogCommand and passes the revision, the boolean flag, the status output, the failure
 * handler and the cancellation checker to merge. It then asks the callback for a full refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges a revision with the working directory
 */
public final class MergeOperation extends OperationBase2 {
	private final ObjectId2 revision;
	private final boolean mergeHeads;

	public MergeOperation(@NotNull final Location repositoryEntry, final ObjectId2 revision, final boolean mergeHeads) {
		super(repositoryEntry);
		this.revision = revision;
		this.mergeHeads = mergeHeads;
	}

	@Override
	protected void execute(
			@NotNull final RepositoryEntry2 repositoryEntry,
			@NotNull final CommandFactory2 hgIncomingCommand,
			@NotNull final OutputSink status,
			@NotNull final CommandCallback callback,
			@NotNull final FailureHandler failures,
			@NotNull final CancellationChecker cancelInfo) {
		LOG.debug("Merge " + repositoryEntry);
		final MergeCommand2 hgMergeCommand = hgIncomingCommand.createLogCommand();
		hgMergeCommand.merge(revision, mergeHeads, status.getStatus(), failures, cancelInfo);
		callback.onResult(repositoryEntry, RefreshMode.FULL, false);
	}
}
