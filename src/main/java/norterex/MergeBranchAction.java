/*
 * Merges the branch selected in the log view into HEAD after three gates: no pending operation, a
 * working tree without uncommitted changes, and the user's confirmation. The action is visible
 * only in branch view. It is enabled when a repository exists and a selected revision is not the
 * current one. Confirmation hands the selected item to MergeBranchCallback, which runs the merge
 * as an executor task. confirmAndMerge is static and needs only the item, the repository handle,
 * the context and the window.
 */
package norterex;

import java.io.IOException;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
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
        // The checks run before the confirmation dialog; the first one that fails ends the flow
        // without any merge prompt.
        if (PendingOperationCheck.refuseIfPending(locationHandle, handler)) {
            return;
        }
        if (!MergeBranchAction.checkWorkingTree(locationHandle, owner)) {
            return;
        }
        // The branch name shown to the user is the id of the selected revision's name.
        final String branchName = selectedItem.getRevision().getName().getId();
        final ConfirmationDialog dialog = new ConfirmationDialog(
                MergeStrings.getActionName(),
                "Do you want to merge branch '" + branchName + "'?",
                "This will prepare a merge commit joining your current HEAD with the selected branch.",
                MergeStrings.getButtonText(),
                false,
                null, owner);
        dialog.open(new MergeBranchCallback(selectedItem, handler, locationHandle));
    }

    private static boolean checkWorkingTree(@NotNull final RepositoryHandle locationHandle, @NotNull final OwnerWindow owner) {
        final boolean clean;
        // try-with-resources closes the JGit repository even when reading the status fails.
        try (Git git = Git.open(locationHandle.getFile())) {
            // JGit's hasUncommittedChanges counts added, changed, removed, missing, modified and
            // conflicting files, so untracked files alone still let the merge go ahead.
            clean = !git.status().call().hasUncommittedChanges();
        } catch (IOException | GitAPIException e) {
            ErrorDialogs.showError(e, false, owner);
            return false;
        }
        if (!clean) {
            Dialogs.showMessage(
                    MergeStrings.getActionName(),
                    "Your working tree contains uncommitted changes.",
                    "Please commit or stash them before merging a branch.",
                    false, owner);
        }
        return clean;
    }

    public MergeBranchAction(
            @NotNull final ActionSelection logViewProxy,
            @NotNull final ActionContext actionContext) {
        super(logViewProxy, actionContext);
        logViewProxy.register(this);
    }

    protected boolean canMergeBranch(@NotNull final ActionSelection logViewProxy) {
        if (logViewProxy == null) {
            throw new IllegalArgumentException(
                    "Argument 0 for @NotNull parameter must not be null");
        }
        if (logViewProxy.getRepository() == null) {
            return false;
        }
        final RevisionItem selectedItem =
                logViewProxy.getLogState().findSelectedRevision();
        // A missing selection, or a selected revision that is already current, disables the
        // action.
        return selectedItem != null && !selectedItem.isCurrent();
    }

    protected boolean isMergeable(@NotNull final ActionSelection logViewProxy) {
        if (logViewProxy == null) {
            throw new IllegalArgumentException(
                    "Argument 0 for @NotNull parameter must not be null");
        }
        final LogOrBranchInfos masterModel = logViewProxy.getLogState();
        return masterModel.isBranchView();
    }


    protected void doMerge(@NotNull final ActionSelection logViewProxy) {
        if (logViewProxy == null) {
            throw new IllegalArgumentException(
                    "Argument 0 for @NotNull parameter must not be null");
        }
        // isApplicable already required a repository, so notNull here only asserts what enablement
        // checked.
        final RepositoryHandle locationHandle
                = (RepositoryHandle) Assertions.notNull(logViewProxy.getRepository());
        final OwnerWindow owner = actionContext.getOwnerWindow();
        MergeBranchAction.confirmAndMerge(
                logViewProxy.getLogState().getSelectedRevision(), locationHandle, actionContext, owner);
    }

    @Override
    protected boolean isApplicable(final Selectable selection) {
        return canMergeBranch((ActionSelection) selection);
    }

    /**
     * Visibility depends only on branch view; enablement depends on the repository and the
     * selected revision.
     */
    @Override
    protected boolean isVisible(final Object target) {
        return isMergeable((ActionSelection)target);
    }

    @Override
    protected void doActionOn(final Object target) {
        doMerge((ActionSelection)target);
    }
}
