/*
 * Applies a new notification list to a NotificationStatusBar on the UI thread. It copies the list
 * into the owner and picks the icon by the worst severity present. It writes a count text that
 * prefers the unread number, then either refreshes the open popup or starts PopupOpener with the
 * unacknowledged items.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class NotificationsUpdater implements Runnable {
	final NotificationStatusBar owner;
	final List notifications;

	NotificationsUpdater(NotificationStatusBar owner, List notifications) {
		this.owner = owner;
		this.notifications = notifications;
	}

	public void run() {
		this.owner.notifications.clear();

		NotificationTracker tracker = this.owner.center.getTracker();

		List unread = new ArrayList();
		List unhandled = new ArrayList();

		boolean hasWarning = false;
		boolean hasError = false;
		for (Notification notification : (List<Notification>)NotificationsUpdater.this.notifications) {
			this.owner.notifications.add(notification);
			hasWarning |= notification.getSeverity() == Severity.WARNING;
			hasError |= notification.getSeverity() == Severity.ERROR;

			boolean shouldShow = !tracker.isRead(notification);
			if (shouldShow) {
				unread.add(notification);
			}

			boolean isActive = !tracker.isAcknowledged(notification);
			if (isActive) {
				// An item repeated in the incoming list enters the unacknowledged list only once.
				if (!unhandled.contains(notification)) {
					unhandled.add(notification);
				}
			}

			// In the debug line, '*' marks an unread item and 'u' an unacknowledged one.
			NotificationStatusBar.LOG.debug((shouldShow ? "*" : " ") + (isActive ? "u" : " ") + DebugUtil.toDebugString(notification) + " "
				+ notification.getTitle());
		}

		Image icon;
		if (NotificationsUpdater.this.notifications.isEmpty()) {
			this.owner.statusBarItem.setImage(this.owner.icons.getNeutralIcon());
			icon = null;
		} else if (hasError) {
			icon = this.owner.icons.getErrorIcon();
			this.owner.statusBarItem.setImage(icon);
		} else if (hasWarning) {
			icon = this.owner.icons.getWarningIcon();
			this.owner.statusBarItem.setImage(icon);
		} else {
			icon = this.owner.icons.getInfoIcon();
			this.owner.statusBarItem.setImage(icon);
		}

		int unreadCount = unread.size();
		String text;
		// Example: with 3 notifications of which 1 is unread, the text is "1 new notification";
		// with none unread it is "3 notifications".
		if (icon == null) {
			text = "No notifications";
		} else if (unreadCount > 0) {
			text = unreadCount + " new notification" + (unreadCount > 1 ? "s" : "");
		} else {
			int allCount = NotificationsUpdater.this.notifications.size();
			text = allCount + " notification" + (allCount > 1 ? "s" : "");
		}

		this.owner.statusBarItem.setText(text);

		// A closed popup is forgotten, so the branch below can schedule a new automatic one.
		if (this.owner.popup != null && this.owner.popup.isClosed()) {
			this.owner.popup = null;
		}
		if (this.owner.popup != null) {
			this.owner.popup.setNotifications(this.owner.notifications);
		} else {
			Control control = this.owner.statusBarItem.getControl();
			if (control.isDisposed()) {
				return;
			}
			Shell shell = control.getShell();

			new PopupOpener(this, shell, control, unhandled).run();
		}
	}
}
