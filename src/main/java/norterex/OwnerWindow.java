/*
 * A window that owns dialogs: it may have a shell, it is told when a managed dialog opens, with a
 * boolean answer, and it is told when the dialog closes.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OwnerWindow {

    @Nullable
    Shell getShell();

    boolean dialogOpened(@NotNull ManagedDialog dialog);

    void dialogClosed(@NotNull ManagedDialog dialog);
}
