/*
 * Holds an owner window; invoke brings the owner's shell to the front unless it is missing or
 * disposed, and getFlags returns the owner.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class DialogTaskCallback implements Callback {
    private final OwnerWindow owner;

    public DialogTaskCallback(@NotNull OwnerWindow owner) {
        this.owner = owner;
    }

    @NotNull
    public OwnerWindow getFlags() {
        return owner;
    }

    @Override
    public void invoke() {
        final Shell shell = owner.getShell();
        if (shell != null && !shell.isDisposed()) {
            shell.forceActive();
        }
    }
}
