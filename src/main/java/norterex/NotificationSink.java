/*
 * Lets a listener subscribe to changes in the list of notifications.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NotificationSink {
    void addListener(@NotNull NotificationListener listener);
}
