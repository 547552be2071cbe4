/*
 * Drag source spec for the chooser that wraps dragged items in a DragPayload and reports zero
 * operations and no transfer spec.
 */
package norterex;

import java.util.List;

class PlanProvider implements DragSpec {
    final DualTableChooser owner;

    PlanProvider(DualTableChooser owner) {
        this.owner = owner;
    }

    public int getOperations() {
        return 0;
    }

    @Override
    public DragPayload createPayload(List items, int flags) {
        DragPayload payload = DragPayload.of(items);
        // A null payload becomes an IllegalStateException instead of being returned.
        if(payload == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return payload;
        }
    }

    public TransferSpec getTransferSpec() {
        return null;
    }
}
