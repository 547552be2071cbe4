/*
 * Forwards each update notification to the details panel's updateView.
 */
package norterex;

import com.miratra.shared.gui.UpdateListener;

class OwnerDelegate implements UpdateListener {
    final DetailsPanel owner;

    OwnerDelegate(DetailsPanel owner) {
        this.owner = owner;
    }

    public void onUpdate() {
        owner.updateView();
    }
}
