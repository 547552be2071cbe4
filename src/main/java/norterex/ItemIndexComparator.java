/*
 * Raw comparator that orders repository nodes by where their directory appears in a given list,
 * comparing the two indexOf results with Objects.compare.
 */
package norterex;

import java.util.Comparator;
import java.util.List;

class ItemIndexComparator implements Comparator {
	final List order;
    final RepositoryChecker owner;

	ItemIndexComparator(RepositoryChecker owner, List order) {
        this.owner = owner;
        this.order = order;
	}

	public int compareItems(RepositoryNode node1, RepositoryNode node2) {
		// indexOf gives -1 for a directory not in the list, so every such node gets the same key.
		return Objects.compare(order.indexOf(node1.getDirectory()), order.indexOf(node2.getDirectory()));
	}

	public int compare(Object o1, Object o2) {
		return compareItems((RepositoryNode) o1, (RepositoryNode) o2);
	}
}
