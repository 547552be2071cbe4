/*
 * Handles the SWT events for one branch label. A press and its release are paired through the
 * label's pressPoint to detect a click. Paint and resize events are passed on to the label's
 * drawing.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BranchLabelListener implements Listener {
  final boolean vertical;
  final String branchName;
  final ContentComponent owner;
  final BranchLabel label;

  BranchLabelListener(
      final BranchLabel label, final boolean vertical, final String branchName, final ContentComponent owner
  ) {
    this.label = label;
    this.vertical = vertical;
    this.branchName = branchName;
    this.owner = owner;
  }

  public void handleEvent(final Event event) {
    switch (event.type) {
      case SWT.MouseDown:
        // The press point is stored so that the later MouseUp can decide whether the gesture was a
        // click.
        this.label.pressPoint = this.label.toPressPoint(event);
        break;
      case SWT.MouseUp:
        // If the release is not a click, the stored press point is cleared so that a later release
        // cannot pair with it. The owner is not notified.
        if (!this.label.isClick(event)) {
          this.label.pressPoint = null;
          return;
        }

        this.owner.onClick();
        break;
      case SWT.Paint:
        // The fields set at construction decide the orientation and text drawn on each repaint.
        this.label.paint(this.vertical, this.branchName, event.gc);
        break;
      case SWT.Resize:
        // A repaint is requested so the label is drawn again at its new size.
        this.label.control.redraw();
    }
  }
}
