/*
 * Handles a default selection in a tree by running the action, but only when a node is selected
 * and the action is enabled; the return value tells whether the selection was consumed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class PopupMenuGuard implements SelectionGuard {
    private final NodeTree owner;
    private final ContentComponent action;

    PopupMenuGuard(@NotNull NodeTree owner, @NotNull ContentComponent action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public boolean consumeDefaultSelection() {
        if (owner.getSelectionCount() == 0 || !action.isEnabled()) {
            return false;
        }
        action.execute();
        return true;
    }
}
