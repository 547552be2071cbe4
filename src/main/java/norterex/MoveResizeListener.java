/*
 * Redraws the details panel's children whenever the watched control is moved or resized; both
 * events take the same path.
 */
package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class MoveResizeListener extends ControlAdapter {
    final DetailsPanel owner;

    MoveResizeListener(DetailsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void controlMoved(ControlEvent e) {
        owner.redrawChildren();
    }

    public void controlResized(ControlEvent e) {
        owner.redrawChildren();
    }
}
