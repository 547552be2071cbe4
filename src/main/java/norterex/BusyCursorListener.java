/*
 * Shows the system wait cursor on the output view while the progress monitor reports busy, and
 * restores the default cursor when it stops.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;

class BusyCursorListener implements StateListener {
  final ProgressMonitor indicator;
  private boolean wasBusy;
  final OutputPanel owner;

  BusyCursorListener(OutputPanel owner0, ProgressMonitor indicator0) {
    owner = owner0;
    indicator = indicator0;
  }

  public void stateChanged() {
    boolean isBusy = indicator.isBusy();
    // Acts only when the busy state changes, so repeated notifications with the same state leave
    // the cursor untouched.
    if (wasBusy == isBusy)
      return;
    wasBusy = isBusy;
    Control control = owner.view.getControl();
    Cursor cursor = isBusy ? control.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null;
    control.setCursor(cursor);
  }
}
