/*
 * Repository task that checks out the newly added branch, with the name read from the
 * AddBranchOperation reached through its parent callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AddBranchTask extends RepositoryTask {
    final RepositoryView view;
    final AddBranchCheckoutCallback parent;

    AddBranchTask(final AddBranchCheckoutCallback parent, final String s, final RepositoryView repositoryView, final OutputHandler outputHandler, final boolean b, final FailureHandler failureHandler, final CheckoutListener checkoutListener, final OwnerWindow ownerWindow, final RepositoryView view) {
        super(s, repositoryView, outputHandler, b, failureHandler, checkoutListener, ownerWindow);
        this.parent = parent;
        this.view = view;
    }

    @Override
    protected void execute(final boolean b, @NotNull final RepositoryView repositoryView, final OutputHandler outputHandler, final FailureHandler failureHandler) throws AppException {
        // The stored view is used instead of the view given to this method. The branch name is
        // turned into a branch ref, and null and false are passed as the other checkout options.
        this.view.getCheckoutCommand().checkout(RefName2.fromBranch(this.parent.operation.branchName), null, false, outputHandler, failureHandler);
    }
}
