/*
 * Runnable that sets the control's cursor to the system app-starting cursor and skips disposed
 * controls. ClearCursor undoes it by restoring the default.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;

class ShowWaitCursor implements Runnable {

	final Control control;
	final OutgoingCommandRunner owner;

	ShowWaitCursor(final OutgoingCommandRunner owner, final Control control) {
		this.owner = owner;
		this.control = control;
	}

	public void run() {
		if (control.isDisposed()) {
			return;
		}
		Cursor cursor = control.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING);
		// If no such system cursor is returned, the current cursor is kept.
		if (cursor != null) {
			control.setCursor(cursor);
		}
	}
}
