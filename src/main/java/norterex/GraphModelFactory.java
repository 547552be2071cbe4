/*
 * Builds graph rows by wrapping each item in a CommitRow, and reports a node's related nodes as
 * its parents.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GraphModelFactory implements GraphLayoutProvider {
	public RowStyle getLine(GraphItem item) {
		return new CommitRow(item);
	}

	public List getRelated(GraphNode3 item, @NotNull NodeLinks links) {
		return links.getParents(item);
	}
}
