/*
 * Publisher bound to one directory. Publishing forwards the notification to the owner's
 * notifications and records it as that directory's entry in the owner's cache; dismissing only
 * forwards.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

class RepoCallback implements NotificationPublisher {
	final File dir;
    final RepositoryChecker owner;

	RepoCallback(RepositoryChecker owner, File dir) {
        this.owner = owner;
        this.dir = dir;
    }

	public void publish(@NotNull Notification notification) {
        owner.notifications.publish(notification);

        // The lock is this callback, so it orders only puts made through this instance.
        synchronized (this) {
            owner.cache.put(this.dir, notification);
        }
	}

	public void dismiss(@NotNull Notification notification, boolean deleteCache) {
        owner.notifications.dismiss(notification, deleteCache);
	}
}
