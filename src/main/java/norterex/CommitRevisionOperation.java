/*
 * Commits everything at a location in one command using the stored pending message. It then clears
 * that message and requests a recursive refresh of the entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitRevisionOperation extends OperationBase2 {
    private final PendingCommitMessage2 messageStore;

    public CommitRevisionOperation(@NotNull Location location, @NotNull PendingCommitMessage2 messageStore) {
        super(location);
        this.messageStore = messageStore;
    }

    @Override
    protected void execute(@NotNull RepositoryEntry2 fileStatus, @NotNull CommandFactory2 factory, @NotNull OutputSink output, @NotNull CommandCallback commitCallback, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws AppException {
        LOG.debug("Commit " + fileStatus);
        String message = this.messageStore.getValue();
        CommitCommand2 command = factory.createMergeCommand();
        command.commitAll(
                message,
                output.getStatus(),
                failureHandler,
                cancellationChecker);

        // Reached only after commitAll returns, so if it throws, the message stays stored; the
        // caller's failure handler and cancellation checker both reach the commit.
        this.messageStore.clearValue();
        commitCallback.onResult(fileStatus, RefreshMode.RECURSIVE, false);
    }
}
