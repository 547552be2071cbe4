/*
 * Redraws the details panel's children on resize only; move events use ControlAdapter's empty
 * default.
 */
package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener extends ControlAdapter {
    final DetailsPanel owner;

    ResizeListener(DetailsPanel owner) {
        this.owner = owner;
    }

    public void controlResized(ControlEvent e) {
        owner.redrawChildren();
    }
}
