/*
 * Notification saying a downloaded update needs a restart. It offers a restart-or-exit link and,
 * when a changelog URL is set, a changelog link, and handleAction dispatches on the fixed keys
 * those links carry.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

class UpdateDownloadedNotification extends Notification {
	final UpdateNotifier notifier;

	UpdateDownloadedNotification(UpdateNotifier notifier, String id, String title, String text, Severity severity, NotificationSink sink, boolean isPersistent) {
		super(id, title, text, severity, sink, isPersistent);
		this.notifier = notifier;
	}

	@Override public void describe(@NotNull StyledTextBuilder text) {
		String appName = ProgramName.get();
		text.append(appName + " needs to be restarted now for the changes to take effect.\n\n");

		// The label says Restart or Exit depending on whether the message sink can restart, but
		// both send the same "restart" key.
		text.appendWithValue(this.notifier.messages.canRestart() ? "Restart " + appName : "Exit " + appName, "restart");

		if (this.notifier.changelogUrl != null) {
			text.append("\u00A0");
			text.appendWithValue("Show Changelog", "show-change-log");
		}
	}

	@Override public void handleAction(@NotNull String action) {
		if (action.equals("restart")) {
			notifier.messages.restart();
		} else if (action.equals("show-change-log")) {
			Browser.open(this.notifier.changelogUrl);
		}
	}
}
