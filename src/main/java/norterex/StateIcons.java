/*
 * Maps a file's state to one of the file status icons and hands out its image. forState picks the
 * FileStatus4 value and getImage asks that value for its icon.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** The file-state icon shown for a changed file. */
final class StateIcons {
    @NotNull
    private final FileStatus4 status;

    private StateIcons(@NotNull FileStatus4 status) {
        this.status = status;
    }

    @NotNull
    static StateIcons forState(@NotNull FileState state) {
        // MODIFIED and COPIED share the work-tree icon, while ADDED shows the index icon. CONFLICT
        // and CONFLICTED share one icon.
        switch (state) {
            case MODIFIED:
            case COPIED:
                return new StateIcons(FileStatus4.MODIFIED_WT);
            case ADDED:
                return new StateIcons(FileStatus4.MODIFIED_INDEX);
            case MISSING:
                return new StateIcons(FileStatus4.MISSING);
            case UNTRACKED:
                return new StateIcons(FileStatus4.UNVERSIONED);
            case CONFLICT:
            case CONFLICTED:
                return new StateIcons(FileStatus4.CONFLICT);
            // Any other state, such as CLEAN or IGNORED, shows the NORMAL icon.
            default:
                return new StateIcons(FileStatus4.NORMAL);
        }
    }

    @NotNull
    public Image getImage() {
        return status.getIcon(false);
    }
}
