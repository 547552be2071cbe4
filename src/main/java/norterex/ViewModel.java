/*
 * Exposes a single value of any type, possibly null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface ViewModel {

    @Nullable
    Object getValue();
}
