/*
 * Declares one confirm call taking a flag and an owner window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface DialogManager {

    void confirm(boolean initial, @NotNull OwnerWindow owner);
}
