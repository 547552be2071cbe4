/*
 * Supplies related nodes for a node given links, and the RowStyle line for a graph item.
 */
package norterex;

import java.util.List;

public interface GraphLayoutProvider {
	public List getRelated(GraphNode3 node, NodeLinks links);

	public RowStyle getLine(GraphItem item);
}
