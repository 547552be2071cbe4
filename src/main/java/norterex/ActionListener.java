/*
 * Declares one callback that receives an owner window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ActionListener {
    void apply(@NotNull OwnerWindow owner);
}
