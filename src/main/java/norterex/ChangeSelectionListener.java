/*
 * Forwards each non-conflict file item reported by the commit dialog's tree to the dialog's change
 * sink, and ignores conflict items.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ChangeSelectionListener implements FileListener {
    final CommitDialog dialog;

    ChangeSelectionListener(CommitDialog commitDialog) {
        this.dialog = commitDialog;
    }

    public void onItem(@NotNull FileItem item) {
        if (item.isConflict()) {
            return;
        }

        RepositoryEntry2 fileStatus = item.getNode();
        this.dialog.changeSink.accept(fileStatus);
    }
}
