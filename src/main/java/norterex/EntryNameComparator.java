/*
 * Raw comparator that orders root children by name through Objects.NAME_ORDER. RootScanTask uses
 * it to sort children before logging them.
 */
package norterex;

import java.util.Comparator;

class EntryNameComparator implements Comparator {
    final RootScanTask task;

	EntryNameComparator(RootScanTask task) {
        this.task = task;
    }

	public int compareNames(RootChild child1, RootChild child2) {
		return Objects.NAME_ORDER.compare(child1.getName(), child2.getName());
	}

	public int compare(Object o1, Object o2) {
		return compareNames((RootChild) o1, (RootChild) o2);
	}
}
