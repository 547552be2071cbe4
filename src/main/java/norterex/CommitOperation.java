/*
 * Commits a chosen set of files. It runs addRemove on the paths, with an extra addRemove call
 * first when Detect moves is on, then commits them with the pending message, amending if asked.
 * Last it clears that message and asks for a recursive refresh of the paths.
 */
package norterex;

import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class CommitOperation extends MultiFileOperation {
    private final PendingCommitMessage2 messageStore;
    private final boolean detectMoves;
    private final boolean amend;

    public CommitOperation(@NotNull Collection collection, @NotNull PendingCommitMessage2 messageStore, boolean detectMoves, boolean amend) {
        super(collection);
        this.messageStore = messageStore;
        this.detectMoves = detectMoves;
        this.amend = amend;
    }

    @Override
    protected void execute(List paths, CommandFactory2 factory, OutputSink output, CommandResultHandler resultHandler, FailureHandler failureHandler, CancellationChecker cancellationChecker) throws AppException {
        LOG.debug("Commit " + paths + " (detectMoves=" + this.detectMoves + ";amend=" + this.amend + ")");
        // Only this first addRemove gets the caller's failure handler; the later calls pass
        // FailureHandler.NONE.
        if (this.detectMoves) {
            factory.createCloneCommand().addRemove(paths, 80, output.getStatus(), failureHandler);
        }
        factory.createCloneCommand().addRemove(paths, null, output.getStatus(), FailureHandler.NONE);
        factory.createMergeCommand().commitFiles(paths, this.messageStore.getValue(), this.amend, output.getStatus(), FailureHandler.NONE);
        // Reached only after commitFiles returns, so if the commit throws, the pending message
        // stays stored.
        this.messageStore.clearValue();
        resultHandler.onCollectionResult(paths, RefreshMode.RECURSIVE, false);
    }
}
