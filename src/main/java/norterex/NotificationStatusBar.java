/*
 * Drives a status-bar item that sums up notifications and opens a popup listing them. Updates from
 * the sink are passed to NotificationsUpdater on the UI thread, which refreshes the shared list,
 * icon and text. It then either feeds the open popup or starts PopupOpener for an automatic one.
 * Selecting the item opens the popup by hand.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class NotificationStatusBar implements NotificationListener {
	static final Logger2 LOG = LoggerFactory.getLogger("sc.notifications.statusbar");

	final NotificationCenter center;
	final NotificationIcons icons;

	/**
	 * Latest notifications, cleared and refilled by NotificationsUpdater, and what a manual popup
	 * shows.
	 */
	final List notifications = new ArrayList();
	final StatusBarItem statusBarItem;
	private final NotificationSettings settings;

	/**
	 * Popup last opened. NotificationsUpdater drops it once it reports closed.
	 */
	NotificationPopup popup;

	public NotificationStatusBar(@NotNull StatusBar statusBar, @NotNull NotificationSettings settings,
		@NotNull NotificationCenter center, @NotNull NotificationIcons icons) {
		this.settings = settings;
		this.center = center;
		this.icons = icons;

		statusBarItem = statusBar.addItem(this.icons.getInfoIcon(), new StatusBarSelectionListener(this));
		statusBarItem.setImage(this.icons.getNeutralIcon());
		statusBarItem.setText("No notifications");
	}

	@Override public void update(@NotNull List notifications) {
		GuiTheme.runInUi(new NotificationsUpdater(this, notifications), true);
	}

	final void autoShowPopup(List notifications, Control control) {
		LOG.info("automatically showing notification popup for " + notifications.size() + " unread notifications");
		popup = new NotificationPopup(notifications, settings, center, control);
	}

	final void manualShowPopup() {
		if (notifications.isEmpty()) {
			return;
		}
		LOG.info("manually showing notification popup with " + notifications.size() + " notifications");

		Control control = statusBarItem.getControl();
		popup = new NotificationPopup(notifications, settings, center, control);
	}
}
