/*
 * Retries on the UI timer until the window can take an automatic notification popup, then opens it
 * with the given list. It waits 500 ms while the shell is hidden or owns child shells. It stops if
 * the shell is disposed, the item is hidden or a popup exists. Otherwise it opens on the tenth
 * consecutive passing check, with checks 100 ms apart.
 */
package norterex;

import java.util.List;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class PopupOpener implements Runnable {
	final NotificationsUpdater updater;
	final Shell shell;
	final Control control;
	final List unread;
	private int attempts;

	PopupOpener(NotificationsUpdater updater, Shell shell, Control control, List unread) {
		this.updater = updater;
		this.shell = shell;
		this.control = control;
		this.unread = unread;
	}

	public void run() {
		if (this.shell.isDisposed()) {
			return;
		}
		if (!this.shell.isVisible()) {
			// do not show the popup while the window is not visible yet
			NotificationStatusBar.LOG.debug("shell not (yet) visible, try again later");
			// Each wait resets the run of passing checks.
			this.attempts = 0;
			GuiTheme.runLater(500, this);
			return;
		}
		if (!this.control.isVisible()) {
			return;
		}
		if (this.updater.owner.popup != null) {
			return;
		}
		Shell[] dialogs = this.shell.getShells();
		if (dialogs.length > 0) {
			NotificationStatusBar.LOG.debug("there are dialogs, try again later");
			this.attempts = 0;
			GuiTheme.runLater(500, this);
			return;
		}

		// show the popup only after several consecutive successful checks
		this.attempts += 1;
		if (this.attempts < 10) {
			GuiTheme.runLater(100, this);
		} else {
			this.updater.owner.autoShowPopup(this.unread, this.control);
		}
	}
}
