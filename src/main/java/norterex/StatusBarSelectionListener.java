/*
 * Opens the notification popup by hand when the status-bar item is selected; nothing opens while
 * the list is empty.
 */
package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StatusBarSelectionListener extends SelectionAdapter {
	final NotificationStatusBar owner;

	StatusBarSelectionListener(NotificationStatusBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(@SuppressWarnings("unused") SelectionEvent e) {
		owner.manualShowPopup();
	}
}
