/*
 * Holds the current notifications, takes new ones and dismissals, and sends every listener the
 * full list after each change. A new notification is dropped when its id is stored as dismissed in
 * the settings or is already in the list. Dismissing also marks it acknowledged in the tracker,
 * which is built on the same settings. The list is guarded by the center's lock; listeners sit in
 * a copy-on-write list and are called outside the lock with a copy.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class NotificationCenter implements NotificationSink, NotificationPublisher {

    private final NotificationSettings settings;
    private final NotificationTracker tracker;
    private final List<Notification> notifications = new ArrayList<>();
    /**
     * Copy-on-write lets a listener be added while an update is being sent without breaking the
     * loop.
     */
    private final List<NotificationListener> listeners = new CopyOnWriteArrayList<>();

    public NotificationCenter(@NotNull NotificationSettings settings) {
        this.settings = settings;
        this.tracker = new NotificationTracker(settings);
    }

    @NotNull
    public NotificationTracker getTracker() {
        return tracker;
    }

    @Override
    public void addListener(@NotNull NotificationListener listener) {
        listeners.add(listener);
        // A new listener gets the current list at once instead of waiting for the next change.
        listener.update(getNotifications());
    }

    @NotNull
    public synchronized List<Notification> getNotifications() {
        return new ArrayList<>(notifications);
    }

    public void addNotification(@NotNull Notification notification) {
        synchronized (this) {
            // An id stored as dismissed in the settings is not shown again.
            if (settings.isSet("dismissed", notification.getId())) {
                return;
            }
            // Duplicates go by id: a second notification with the same id is dropped, not swapped
            // in.
            for (Notification existing : notifications) {
                if (existing.getId().equals(notification.getId())) {
                    return;
                }
            }
            notifications.add(notification);
        }
        // Fired outside the lock, so listener code does not run while the list is held.
        fireUpdate();
    }

    public void post(@NotNull Notification notification) {
        addNotification(notification);
    }

    @Override
    public void publish(@NotNull Notification notification) {
        addNotification(notification);
    }

    @Override
    public void dismiss(@NotNull Notification notification, boolean permanently) {
        synchronized (this) {
            // remove matches by equals, not by id.
            notifications.remove(notification);
            tracker.markAcknowledged(notification);
            if (permanently) {
                // Stores "dismissed.<id>", which makes addNotification turn this id away from now
                // on.
                settings.set("dismissed", notification.getId());
            }
        }
        fireUpdate();
    }

    private void fireUpdate() {
        final List<Notification> current = getNotifications();
        for (NotificationListener listener : listeners) {
            listener.update(current);
        }
    }
}
