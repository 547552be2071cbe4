/*
 * Applies the choices from a closed PullOptionsDialog. It sets the repository-wide pull mode and,
 * when the repository has a head branch, sets the same mode for that branch. It then stores the
 * choice as a default if asked, clears the pending flag and runs the continuation.
 */
package norterex;

final class ApplyPullOptionsJob extends AbstractTask {

    final PullOptionsDialog dialog;
    final PullState repoState;
    final RepositoryInfo remoteRepo;
    final Runnable onSuccess;
    final OwnerWindow errorParent;

    ApplyPullOptionsJob(PullOptionsDialog dialog, PullState state, RepositoryInfo repo, Runnable runnable, OwnerWindow owner) {
        this.dialog = dialog;
        repoState = state;
        remoteRepo = repo;
        onSuccess = runnable;
        errorParent = owner;
    }

    @Override
    protected void execute() {
        // An unselected rebase option means a merge-commit mode.
        PullMode mode = dialog.rebaseSelected ? PullMode.REBASE : PullMode.MERGE_COMMIT;
        repoState.setMode(mode);
        RefName2 head = remoteRepo.getHead();
        if (head != null) {
            repoState.setMode(head, mode);
        }

        try {
            // The continuation runs only when applying succeeds; an AppException shows an error
            // dialog instead and skips it.
            if (dialog.rememberSelected) {
                repoState.applyPending();
            }

            repoState.setPending(false);
            onSuccess.run();
        } catch (AppException e) {
            ErrorDialogs.showError(e, false, errorParent);
        }
    }
}
