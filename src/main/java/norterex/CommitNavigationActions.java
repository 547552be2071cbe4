package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/** Navigation to a commit given by its id, for the Go To menu of a history window. */
final class CommitNavigationActions {
    private CommitNavigationActions() {
    }

    static void addTo(@NotNull MenuBuilder menu, @NotNull ActionRegistry actions) {
        actions.create(GraphActions.jumpTo, "Jump to Commit...", "Jump to a commit given by its ID.").setShortcut('J', SWT.MOD1 | SWT.SHIFT);
        menu.add(GraphActions.jumpTo);
    }
}
