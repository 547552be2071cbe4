package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges a branch from the log view.
 */
public final class MergeBranchAction extends AbstractActionHandler {
    public static void confirmAndMerge(
       final RevisionItem selectedItem,
       final RepositoryHandle locationHandle,
       final ActionContext handler,
       final OwnerWindow owner) {
        if (PendingOperationCheck.refuseIfPending(locationHandle, handler)) {
            return;
        }
        if (!MergeBranchAction.checkWorkingTree(locationHandle, owner)) {
            return;
        }
        final String branchName = selectedItem.getRevision().getName();
        final ConfirmationDialog dialog = new ConfirmationDialog(
                MergeStrings.getActionName(),
                "Do you want to merge branch '" + branchName + "'?",
                "This will prepare a merge commit joining your current HEAD with the selected branch.",
                MergeStrings.getButtonText(),
                false,
                null, owner);
        dialog.open(new MergeBranchCallback(selectedItem, handler, locationHandle));
    }

    public MergeBranchAction(
            @NotNull final SelectionProvider logViewProxy,
            @NotNull final ActionContext actionContext) {
        super(logViewProxy, actionContext);
        logViewProxy.register(this);
    }

    protected boolean canMergeBranch(@NotNull final SelectionProvider logViewProxy) {
        if (logViewProxy == null) {
            throw new IllegalArgumentException(
                    "Argument 0 for @NotNull parameter must not be null");
        }
        if (logViewProxy.getRepository() == null) {
            return false;
        }
        final RevisionItem selectedItem =
                logViewProxy.getLogState().findSelectedRevision();
        return selectedItem != null && !selectedItem.isCurrent();
    }

    protected boolean isMergeable(@NotNull final SelectionProvider logViewProxy) {
        if (logViewProxy == null) {
            throw new IllegalArgumentException(
                    "Argument 0 for @NotNull parameter must not be null");
        }
        final LogOrBranchInfos masterModel = logViewProxy.getLogState();
        return masterModel.isBranchView();
    }


    protected void doMerge(@NotNull final SelectionProvider logViewProxy) {
        if (logViewProxy == null) {
            throw new IllegalArgumentException(
                    "Argument 0 for @NotNull parameter must not be null");
        }
        final RepositoryHandle locationHandle
                = (RepositoryHandle) Assertions.notNull(logViewProxy.getRepository());
        final OwnerWindow owner = actionContext.getOwnerWindow();
        MergeBranchAction.confirmAndMerge(
                logViewProxy.getLogState().getSelectedRevision(), locationHandle, actionContext, owner);
    }

    @Override
    protected boolean isApplicable(final Selectable selection) {
        return canMergeBranch((SelectionProvider) selection);
    }

    @Override
    protected boolean isVisible(final Object target) {
        return isMergeable((SelectionProvider)target);
    }

    @Override
    protected void doActionOn(final Object target) {
        doMerge((SelectionProvider)target);
    }
}
