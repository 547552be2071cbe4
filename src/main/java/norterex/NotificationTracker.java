/*
 * Tracks which notifications were read and which were acknowledged, in memory sets. For a
 * persistent notification, acknowledgement is also written as "acknowledged.<id>" to the settings
 * and checked there. Acknowledged implies read.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class NotificationTracker {

    private final NotificationSettings settings;
    private final Set<Notification> read = new HashSet<>();
    private final Set<Notification> acknowledged = new HashSet<>();

    public NotificationTracker(@NotNull NotificationSettings settings) {
        this.settings = settings;
    }

    public synchronized boolean isRead(@NotNull Notification notification) {
        // An acknowledged notification counts as read even if it was never shown.
        return read.contains(notification) || isAcknowledged(notification);
    }

    public synchronized boolean isAcknowledged(@NotNull Notification notification) {
        // Only a persistent notification consults the stored flag; any other is acknowledged only
        // while it sits in this tracker's set.
        return acknowledged.contains(notification) || notification.isPersistent() && settings.isSet("acknowledged", notification.getId());
    }

    public synchronized void markRead(@NotNull Notification notification) {
        read.add(notification);
    }

    public synchronized void markAcknowledged(@NotNull Notification notification) {
        acknowledged.add(notification);
        if (notification.isPersistent()) {
            settings.set("acknowledged", notification.getId());
        }
    }
}
