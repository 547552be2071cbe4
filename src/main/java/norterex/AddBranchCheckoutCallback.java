/*
 * Update handler that AddBranchOperation passes to SubmoduleUpdater when the new branch must also
 * be checked out. handle builds an AddBranchTask from the operation's checkout listener and owner
 * window and runs it with the status output of the sink, then returns true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AddBranchCheckoutCallback implements UpdateHandler {
    final AddBranchOperation operation;

    AddBranchCheckoutCallback(final AddBranchOperation operation) {
        this.operation = operation;
    }

    @Override
    public boolean handle(@NotNull final Location location, @NotNull final RepositoryView source, @NotNull final OutputSink sink, @NotNull final CommandCallback callback, @NotNull final FailureHandler fh, @NotNull final CancellationChecker cc) throws AppException {
        final OutputHandler status = sink.getStatus();
        // The source view is passed twice: once as the task's repository and once as the view
        // whose checkout command the task calls.
        new AddBranchTask(this, "Add Branch", source, status, true, fh, this.operation.callback, this.operation.owner, source).run();
        return true;
    }
}
