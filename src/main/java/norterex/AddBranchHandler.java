/*
 * Selection action that creates a branch. It is visible when a repository is selected and enabled
 * unless an in-progress working-tree state forbids branching. Performing it checks whether it can
 * run, then installs an AddBranchDialogHandler as the history model's factory, and that handler
 * drives the dialog and operation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class AddBranchHandler extends SelectionActionHandler<SelectionContext> {
    private final PreferenceStore settings;
    private final CheckoutListener callback;

    /**
     * Shared entry point: it registers the dialog handler as the history model's factory, with
     * idProvider as the start point. Passing null, as perform does, means no explicit commit is
     * given.
     */
    public static void addBranch(final Location location, final IdProvider idProvider, final FilterContext filterContext, final PreferenceStore settings, @NotNull final CheckoutListener checkoutListener) {
        final BranchDelegate historyModel = filterContext.getHistoryModel();
        historyModel.setFactory(new AddBranchDialogHandler(location, filterContext, historyModel, idProvider, settings, checkoutListener));
    }

    public AddBranchHandler(@NotNull final SelectionContext selectionContext, @NotNull final FilterContext filterContext, @NotNull final PreferenceStore settings, @NotNull final CheckoutListener callback) {
        super(selectionContext, filterContext);
        this.settings = settings;
        this.callback = callback;
        // The handler registers itself for selection changes so that visibility and enablement are
        // re-evaluated.
        selectionContext.addListener(this);
    }

    @Override
    protected boolean isVisible(@NotNull final SelectionContext selectionContext) {
        return selectionContext.getRepositoryLocation() != null;
    }

    @Override
    protected boolean isEnabled(@NotNull final SelectionContext selectionContext) {
        final WorkingTreeState state = selectionContext.getWorkingTreeState();
        // Enabled when nothing is in progress, or when the in-progress state still allows
        // branching.
        return !state.isInProgress() || state.allowsBranching();
    }

    @Override
    protected void perform(@NotNull final SelectionContext selectionContext) {
        final RepositorySelection repository = (RepositorySelection) Assertions.assertNotNull(selectionContext.getRepositoryLocation());
        // If canExecute refuses, the action stops silently; any user message comes from canExecute
        // itself.
        if (!this.canExecute(repository, BranchStrings.addBranchLabel(), filterContext.getOwnerWindow())) {
            return;
        }
        addBranch(repository, null, filterContext, this.settings, this.callback);
    }
}
