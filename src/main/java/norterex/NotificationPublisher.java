/*
 * Takes notifications to show and dismissals, either for now or permanently.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NotificationPublisher {

    void publish(@NotNull Notification notification);

    void dismiss(@NotNull Notification notification, boolean permanently);
}
