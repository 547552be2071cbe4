/*
 * Operations on a top-level window backed by an SWT shell: show it, activate it, minimize or
 * restore it, and get its owner context.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public interface ManagedWindow {
    @NotNull
    Shell getShell();

    void show();

    void activate();

    void setMinimized(boolean minimized);

    @NotNull
    OwnerWindow getUiContext();
}
