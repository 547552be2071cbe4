/*
 * Informational notification shown while an update downloads. Its body only promises a further
 * notice once the download succeeds, and it adds no action links.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

class UpdateDownloadingNotification extends Notification {
	final UpdateNotifier notifier;

	UpdateDownloadingNotification(UpdateNotifier notifier, String id, String value, String text, Severity severity, NotificationSink sink, boolean isPersistent) {
		super(id, value, text, severity, sink, isPersistent);
		this.notifier = notifier;
	}

	@Override public void describe(@NotNull StyledTextBuilder text) {
		text.append("After the new version has been downloaded successfully, you will be notified again.");
	}
}
