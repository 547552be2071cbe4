/*
 * Singleton comparator that orders GraphNode3 instances by getIndex, the position GraphLayout
 * assigns; non-node arguments throw ClassCastException.
 */
package norterex;

import java.util.Comparator;

class GraphNodeComparator implements Comparator {
	public static final GraphNodeComparator INSTANCE = new GraphNodeComparator();

	private GraphNodeComparator() {
	}

	public int compareNodes(final GraphNode3 a, final GraphNode3 b) {
		return Objects.compareInts(a.getIndex(), b.getIndex());
	}

	public int compare(Object x, Object y) {
		return compareNodes((GraphNode3) x, (GraphNode3) y);
	}
}
