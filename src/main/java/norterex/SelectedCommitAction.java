/*
 * Operation that annotates a file entry at a given commit through Blamer. When annotation produces
 * a reload operation, it returns an ActionRunner that applies it; otherwise it returns nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SelectedCommitAction extends OperationBase {
    private final RepositoryEntry2 entry;
    private final ObjectId2 commitId;
    private final AppContext2 context;

    /**
     * commitId is not marked NotNull and is passed to Blamer as given.
     */
    public SelectedCommitAction(@NotNull final RepositoryEntry2 entry, ObjectId2 commitId, @NotNull final AppContext2 context, @NotNull final Callback callback) {
        super(callback);
        this.entry = entry;
        this.commitId = commitId;
        this.context = context;
    }

    @Nullable
    @Override
    protected ActionListener doExecute(@NotNull final FailureHandler failureHandler, @NotNull final CancellationChecker cancellationChecker, @NotNull final OwnerWindow ownerWindow) throws AppException {
        // The context supplies both itself and its configuration to the annotator, along with the
        // failure, cancellation and window handles.
        final ReloadOperation reloadOperation = Blamer.annotate(this.entry, this.commitId, this.context, this.context.getConfiguration(), failureHandler, cancellationChecker, ownerWindow);
        // A null result means there is nothing to reload, so no listener is returned.
        if (reloadOperation == null) {
            return null;
        }
        return new ActionRunner(this, reloadOperation);
    }
}
