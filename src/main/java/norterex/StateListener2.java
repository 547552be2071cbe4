/*
 * Receives a change notice with an initial flag and the owner window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface StateListener2 {
    void onChanged(boolean initial, @NotNull OwnerWindow owner);
}
