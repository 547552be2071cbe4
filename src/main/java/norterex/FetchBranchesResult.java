/*
 * Result of the unfetched-branch search, applied with the owner window. An empty set shows an
 * information message. Otherwise a fetch dialog lists the branches, and on OK FetchMoreRunnable
 * queues a fetch of the selection.
 */
package norterex;

import java.util.Set;

class FetchBranchesResult implements ActionListener {
    final FindUnfetchedBranchesTask owner;
    final Set branches;

    FetchBranchesResult(FindUnfetchedBranchesTask owner2, Set branches) {
        owner = owner2;
        this.branches = branches;
    }

    public void apply(OwnerWindow ownerWindow) {
        if (ownerWindow == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (branches.isEmpty()) {
            Dialogs.showInfo(MainWindow.getShell(), "There are no more remote branches to fetch.", "All branches which are present in the remote repository are already locally present as well.", false, ownerWindow);
        } else {
            // The GUI comes from the FetchRemoteAction that started the search.
            FetchBranchesDialog fetchMoreDialog = new FetchBranchesDialog(branches, owner.owner.gui, ownerWindow);
            fetchMoreDialog.setOkTask(new FetchMoreRunnable(this, fetchMoreDialog));
        }
    }
}
