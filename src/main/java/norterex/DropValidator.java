/*
 * Drop check and handler for items dragged out of the chooser's selected list. A drop is allowed
 * only when every item is non-null, absent from the available model and present in the selected
 * model. Accepting removes the items from the selected model and reports them through
 * handleRemoved.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

class DropValidator implements SelectionDropCheck {
    final DualTableChooser owner;

    DropValidator(DualTableChooser owner) {
        this.owner = owner;
    }

    @Override
    public boolean canAccept(List items) {
        if(items == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Assertions.isTrue(items.size() > 0);

            List available = owner.availableModel.getItems();
            List selected = owner.selectedModel.getItems();
            Iterator iterator = items.iterator();

            // The loop exits only by returning: true once every item has passed, false at the
            // first item that fails. Example: with selected [a, b] and available [c], items [a, b]
            // give true, while [a, c] give false at c.
            do {
                if(!iterator.hasNext()) {
                    return true;
                }

                Object item = iterator.next();
                if(item == null) {
                    return false;
                }

                if(available.contains(item)) {
                    return false;
                }

                if(!selected.contains(item)) {
                    return false;
                }
            } while(true);
        }
    }

    @Override
    public void accept(List items) {
        if(items == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Assertions.isTrue(items.size() > 0 && !items.contains(null));

            List selected = owner.selectedModel.getItems();
            if(selected.containsAll(items)) {
                selected.removeAll(items);
                DualTableChooser.handleRemoved(owner, DualTableChooser.asItems(items));
            } else {
                DualTableChooser.chooserKey.error("Can\'t drop");
                DualTableChooser.chooserKey.error(selected);
                DualTableChooser.chooserKey.error(items);
            }

        }
    }
}
