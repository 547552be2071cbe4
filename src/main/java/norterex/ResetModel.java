/*
 * Read and write access to a selected reset mode, which is never null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ResetModel {

    @NotNull
    ResetMode getMode();

    void setMode(@NotNull ResetMode mode);
}
