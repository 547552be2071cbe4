/*
 * Raw comparator that orders root entries by where their names appear in a given list, comparing
 * the indexOf results with Objects.compare. Names not in the list get index -1.
 */
package norterex;

import java.util.Comparator;
import java.util.List;

class RootIndexComparator implements Comparator {
	final List order;
    final RepositoryChecker owner;

	RootIndexComparator(RepositoryChecker owner, List order) {
        this.owner = owner;
		this.order = order;
	}

	public int compareRoots(RootEntry root1, RootEntry root2) {
		return Objects.compare(order.indexOf(root1.getName()), order.indexOf(root2.getName()));
	}

	public int compare(Object o1, Object o2) {
		return compareRoots((RootEntry) o1, (RootEntry) o2);
	}
}
