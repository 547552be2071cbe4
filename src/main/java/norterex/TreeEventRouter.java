/*
 * A single SWT listener that forwards a tree's measure, erase, paint, lazy-data, selection,
 * expansion and dispose events to the owning NodeTree, so one instance can be registered for all
 * of these event types.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

final class TreeEventRouter implements Listener {
    private final NodeTree owner;

    TreeEventRouter(@NotNull NodeTree owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.type) {
        case SWT.MeasureItem:
            owner.onMeasure(event);
            break;
        case SWT.EraseItem:
            owner.onEraseItem(event);
            break;
        case SWT.PaintItem:
            owner.onPaintItem(event);
            break;
        case SWT.SetData:
            owner.onSetData(event);
            break;
        case SWT.Selection:
            owner.syncSelection();
            break;
        case SWT.Expand:
        case SWT.Collapse:
            // Expand and Collapse share one path; items with no node are ignored, and the flag
            // tells the owner which of the two happened.
            final TreeNode node = owner.getNode((TreeItem) event.item);
            if (node != null) {
                owner.onExpandChanged(node, event.type == SWT.Expand);
            }
            break;
        case SWT.DefaultSelection:
            owner.toggleSingleSelection();
            break;
        case SWT.Dispose:
            // On dispose the owner detaches its listener.
            owner.detachListener();
            break;
        // Every other event type is ignored.
        default:
            break;
        }
    }
}
