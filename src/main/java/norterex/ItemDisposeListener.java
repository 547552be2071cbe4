/*
 * When an event reaches an item, removes that item's data node from the owner's node-to-item map,
 * but only while the map still points at this same widget.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

final class ItemDisposeListener implements Listener {
    private final NodeTree owner;

    ItemDisposeListener(@NotNull NodeTree owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        final Object node = event.widget.getData();
        if (node != null && owner.nodeToItem.get(node) == event.widget) {
            owner.nodeToItem.remove(node);
        }
    }
}
