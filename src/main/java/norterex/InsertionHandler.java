/*
 * Drop handler for the chooser's selected table that accepts drops between rows only. Items
 * already in the selected list are moved to the drop index in one bracketed change. Items from the
 * available list are prepared, taken out of that list and inserted at the index. In both cases the
 * dropped items end up selected in the table.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Provides insertion of item at specified position.
 *
 */
class InsertionHandler implements DropHandler {
    final DualTableChooser owner;

    InsertionHandler(DualTableChooser owner) {
        this.owner = owner;
    }

    @Override
    public boolean canDropAt(List items, int index) {
        if(items == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Assertions.isTrue(items.size() > 0);

            ItemList selected = owner.selectedModel.getItems();
            ItemList available = owner.availableModel.getItems();
            // The index may equal the list size, meaning append, as the null anchor in dropAt
            // shows; anything outside 0 to size is refused.
            if(!Ranges.isBetween(0L, (long)index, (long)selected.size())) {
                return false;
            } else {
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    Object item = iterator.next();
                    if(item == null) {
                        return false;
                    }

                    int selectedIndex = selected.indexOf(item);
                    // Dropping an item at its own index or one past it would leave it where it is,
                    // so that is refused. Example: an item at 2 refuses index 2 and 3 but allows 0
                    // or 4.
                    if(selectedIndex >= 0) {
                        if(Ranges.isBetween((long)selectedIndex, (long)index, (long)(selectedIndex + 1))) {
                            return false;
                        }
                    } else if(available.indexOf(item) < 0) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    @Override
    public void dropAt(List items, int index) {
        if(items == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Assertions.isTrue(items.size() > 0 && !items.contains(null));

            ItemList selected = owner.selectedModel.getItems();
            if(selected.containsAll(items)) {
                Assertions.isTrue(Ranges.isBetween(0L, (long)index, (long)selected.size()));

                // The anchor is the row the drop lands before, or null when dropping at the end.
                // Removing the dragged items shifts indices, so the anchor is looked up again
                // afterwards. Example: [a, b, c, d] with [a] dropped at 3 anchors on d, becomes
                // [b, c, d], finds d at 2 and yields [b, c, a, d].
                Object anchor = index < selected.size()?selected.get(index):null;

                Assertions.isTrue(!items.contains(anchor));

                // beginChange and endChange bracket the remove and the insert, with endChange in
                // finally so the bracket closes even if either step throws.
                selected.getChangeSupport().beginChange();

                try {
                    selected.removeAll(items);
                    int insertIndex = anchor != null?selected.indexOf(anchor):selected.size();
                    Assertions.isTrue(insertIndex >= 0);

                    selected.addAll(insertIndex, DualTableChooser.asItems(items));
                } finally {
                    selected.getChangeSupport().endChange();
                }

                owner.selectedTable.select((Collection)items);
            } else {
                ItemList available = owner.availableModel.getItems();

                Assertions.isTrue(available.containsAll(items));

                // What prepareForAdding returns, not the raw dropped items, is what gets removed
                // from available, inserted and selected.
                Collection added = DualTableChooser.prepareForAdding(owner, DualTableChooser.asItems(items));
                available.removeAll(added);
                selected.addAll(index, added);
                owner.selectedTable.select(added);
            }

        }
    }

    /**
     * Dropping onto a row is never allowed; only drops between rows are supported.
     */
    @Override
    public boolean canDropOnItem(List items, int index, int location) {
        if(items == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            return false;
        }
    }

    @Override
    public void dropOnItem(List items, int index, int location) {
        if(items == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }
}
