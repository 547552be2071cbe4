/*
 * Recomputes the details panel's scroll size on resize; moves fall through to ControlAdapter's
 * empty handler.
 */
package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class PrimaryResizeListener extends ControlAdapter {
    final DetailsPanel owner;

    PrimaryResizeListener(DetailsPanel owner) {
        this.owner = owner;
    }

    public void controlResized(ControlEvent e) {
        owner.updateScrollSize();
    }
}
