/*
 * Timer task that copies the panel's current tooltip text onto the clone label's control each time
 * an update fires.
 */
package norterex;

import org.eclipse.swt.widgets.Control;

class ToolTipRefresher extends UpdateTimer {
  final StatusPanel owner;

  ToolTipRefresher(StatusPanel owner, int delay, boolean flag) {
    super(delay, flag);
    this.owner = owner;
  }

  @Override
  protected void update() {
    final Control control = owner.cloneLabel.getControl();
    // SWT rejects calls on a disposed widget, so the update is dropped.
    if (control.isDisposed()) return;

    control.setToolTipText(owner.tooltipText);
  }
}
