/*
 * Tree filter for the commit dialog. Conflicts and ordinary changes always show, missing files
 * show only when the first flag is set, and untracked files only when the second is.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class StatusFilter implements FileFilter {
    final boolean detectMoves;
    final boolean amend;
    final CommitDialog dialog;

    StatusFilter(CommitDialog commitDialog, boolean detectMoves, boolean amend) {
        this.dialog = commitDialog;
        this.detectMoves = detectMoves;
        this.amend = amend;
    }

    /**
     * Non-conflict items must be ChangedFileNode. For example, with flags false and true, a
     * missing file is hidden and an untracked one is shown.
     */
    public boolean accepts(@NotNull FileItem item) {
        if (item.isConflict()) {
            return true;
        }

        ChangedFileNode node = (ChangedFileNode) item;
        FileState type = node.getStatus();
        if (type == FileState.MISSING) {
            return this.detectMoves;
        }

        if (type == FileState.UNTRACKED) {
            return this.amend;
        }
        return true;
    }
}
