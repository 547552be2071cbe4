package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitRevisionOperation extends OperationBase2 {
    private final PendingCommitMessage2 messageStore;

    public CommitRevisionOperation(@NotNull Location location, @NotNull PendingCommitMessage2 messageStore) {
        super(location);
        this.messageStore = messageStore;
    }

    @Override
    protected void execute(@NotNull RepositoryEntry fileStatus, @NotNull CommandFactory factory, @NotNull OutputSink output, @NotNull CommandCallback commitCallback, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws AppException {
        ProjectIdentity.debug("Commit " + fileStatus);
        String message = this.messageStore.getValue();
        MergeCommand command = factory.createMergeCommand();
        command.execute(
                message,
                output.getStatus(),
                failureHandler,
                cancellationChecker);

        this.messageStore.clearValue();
        commitCallback.onResult(fileStatus, Depth.INFINITE, false);
    }
}
