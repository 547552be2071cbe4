/*
 * Adapts the reload operation built by SelectedCommitAction to the ActionListener callback, so
 * that applying the listener runs that operation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ActionRunner implements ActionListener {
    final ReloadOperation operation;
    final SelectedCommitAction action;

    ActionRunner(final SelectedCommitAction action, final ReloadOperation operation) {
        this.action = action;
        this.operation = operation;
    }

    /**
     * The owner window is ignored because the operation already carries what it needs to reload.
     */
    public void apply(@NotNull final OwnerWindow ownerWindow) {
        this.operation.apply();
    }
}
