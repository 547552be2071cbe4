/*
 * Orders list entries by their item's order value, in ascending order.
 */
package norterex;

import java.util.Comparator;

class ValueComparator implements Comparator {
    final EntryList owner;

    ValueComparator(final EntryList owner) {
        this.owner = owner;
    }

    public int compareValues(final ListEntry a, final ListEntry b) {
        final int n = a.item.getOrder();
        final int m = b.item.getOrder();
        // Compares explicitly instead of subtracting, so extreme values cannot overflow; for
        // example, 3 against 7 gives -1.
        return (n > m) ? 1 : ((n < m) ? -1 : 0);
    }

    @Override
    public int compare(final Object o, final Object o2) {
        return this.compareValues((ListEntry)o, (ListEntry)o2);
    }
}
