/*
 * Runnable that restores the control's default cursor by setting null, and does nothing once the
 * control is disposed.
 */
package norterex;

import org.eclipse.swt.widgets.Control;

class ClearCursor implements Runnable {

	final Control control;
	final OutgoingCommandRunner owner;

	ClearCursor(final OutgoingCommandRunner owner, final Control control) {
		this.owner = owner;
		this.control = control;
	}

	public void run() {
		if (control.isDisposed()) {
			return;
		}
		control.setCursor(null);
	}
}
