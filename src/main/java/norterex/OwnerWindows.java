/*
 * Brings an owner window's shell to the front, restoring it from minimized first; it does nothing
 * when there is no shell or the shell is disposed.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class OwnerWindows {

    private OwnerWindows() {
    }

    public static void activate(@NotNull OwnerWindow window) {
        final Shell shell = window.getShell();
        if (shell != null && !shell.isDisposed()) {
            if (shell.getMinimized()) {
                shell.setMinimized(false);
            }
            shell.forceActive();
        }
    }
}
