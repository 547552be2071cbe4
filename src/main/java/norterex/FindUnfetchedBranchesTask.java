/*
 * Background handler for the fetch-more flow. It holds the panel, remote config and remote node
 * chosen by FetchRemoteAction, and runs the owner's findUnfetchedBranches with the given context
 * and checker. It wraps the resulting set in a FetchBranchesResult. FetchBranchesResult and
 * FetchMoreRunnable later read its fields to build the dialog and the fetch task.
 */
package norterex;

import java.util.Set;

class FindUnfetchedBranchesTask implements RepositoryHandler {
    final RepositoryPanel repository;
    final RemoteConfig remote;
    final RemoteNode remoteRef;
    final FetchRemoteAction owner;

    FindUnfetchedBranchesTask(FetchRemoteAction owner2, RepositoryPanel repositoryPanel, RemoteConfig remote2, RemoteNode pushHelper) {
        owner = owner2;
        repository = repositoryPanel;
        remote = remote2;
        remoteRef = pushHelper;
    }

    public ActionListener runCommand(RepositoryRef context, FailureHandler handler, CancellationChecker checker, OwnerWindow ownerWindow) throws CancelledException2 {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (checker == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (ownerWindow == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        // Cancellation propagates from here as CancelledException2; other AppExceptions have
        // already become an empty set.
        Set branches = owner.findUnfetchedBranches(repository, remote, context, checker);
        return new FetchBranchesResult(this, branches);
    }


    public ActionListener runCommand(Object context, FailureHandler handler, CancellationChecker checker, OwnerWindow ownerWindow) throws CancelledException2 {
        // Casts the untyped context and delegates to the typed runCommand.
        return runCommand((RepositoryRef) context, handler, checker, ownerWindow);
    }
}
