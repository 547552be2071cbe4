/*
 * Keyed repository operation that creates or moves a local branch to a start point and optionally
 * checks it out. If the start point is itself a ref, the new branch is set to track it. When
 * checking out, the work goes through SubmoduleUpdater with an AddBranchCheckoutCallback, which
 * runs an AddBranchTask that reads branchName, callback and owner back from this object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AddBranchOperation extends KeyedOperation {
    final String branchName;
    private final boolean checkout;
    private final boolean overwriteExisting;
    final CheckoutListener callback;
    final OwnerWindow owner;
    private final IdProvider startPoint;

    public AddBranchOperation(final Location locationKey, final String branchName, final IdProvider startPoint, final boolean checkout, final boolean overwriteExisting, @NotNull final CheckoutListener callback, @NotNull final OwnerWindow owner) {
        super(locationKey);
        this.branchName = branchName;
        this.startPoint = startPoint;
        this.checkout = checkout;
        this.overwriteExisting = overwriteExisting;
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    protected ActionListener process(@NotNull final RepositoryEntry2 repositoryEntry2, @NotNull final RepositoryView view, @NotNull final OutputSink outputSink, @NotNull final CommandCallback commandCallback, @NotNull final FailureHandler failureHandler, @NotNull final CancellationChecker cancellationChecker) throws AppException {
        // The logged text has no separator before "checkoutBranch".
        commandKey.debug("Add branch " + repositoryEntry2 + " (branchName=" + this.branchName + ";startPoint=" + this.startPoint + "checkoutBranch=" + this.checkout + ";overwriteExistingBranch=" + this.overwriteExisting + ")");
        final RefName2 branch = RefName2.fromBranch(this.branchName);
        // The overwrite flag is passed to the ref updater, so an existing branch is replaced only
        // when the user confirmed overwriting it.
        view.getRefUpdater().update(branch, this.startPoint, this.overwriteExisting, outputSink.getStatus());
        // Tracking is configured only for ref start points; a plain commit id or a null start
        // point gets no upstream.
        if (this.startPoint instanceof RefName2) {
            RepositoryState.configureTracking(branch, (RefName2) this.startPoint, outputSink.getStatus(), view);
        }
        if (this.checkout) {
            SubmoduleUpdater.updateWithHandler(new AddBranchCheckoutCallback(this), view, outputSink, commandCallback, failureHandler, cancellationChecker);
            // After checkout the whole repository is refreshed, since HEAD and the working tree
            // have changed.
            commandCallback.onResult(repositoryEntry2, RefreshMode.REPOSITORY, false);
        }
        // No follow-up listener is returned.
        return null;
    }
}
