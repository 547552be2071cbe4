/*
 * Base for checks that run once a repository root has been scanned. Subclasses implement
 * onRootScanned, post through the shared publisher and can keep notifications per directory in the
 * map.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

abstract class RepositoryChecker {
	static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.repository.check");

	final NotificationPublisher notifications;
	final Map<File, Notification> cache = new HashMap<>();

	RepositoryChecker(@NotNull NotificationPublisher notifications) {
		this.notifications = notifications;
	}

	@NotNull
	static String formatLocation(@NotNull FilePath repository) {
		// Spaces become non-breaking, so a displayed path does not wrap at them.
		return repository.getPath().replace(' ', '\u00a0');
	}

	abstract void onRootScanned(@NotNull RootEntry root);
}
