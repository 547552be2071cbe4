/*
 * Receives the full current list of notifications each time it changes.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface NotificationListener {
    void update(@NotNull List notifications);
}
