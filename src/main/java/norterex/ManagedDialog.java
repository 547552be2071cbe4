/*
 * State queries on a dialog: its owning window, if any, and whether it is showing or closing.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface ManagedDialog {

    @Nullable
    OwnerWindow getOwnerWindow();

    boolean isShowing();

    boolean isClosing();
}
