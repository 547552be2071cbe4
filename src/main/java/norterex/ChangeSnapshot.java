/*
 * Receives sets of change sources through addHandlers, then finishes with commit.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface ChangeSnapshot {

    void addHandlers(@NotNull Set<? extends ChangeSource> handlers);

    void commit();
}
