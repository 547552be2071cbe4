/*
 * Callback that lays out a set. Given links and an index, it expands the stored set to itself plus
 * its ancestors in sorted order, with no start node, and hands that list to the layouter's
 * layoutNodes.
 */
package norterex;

import java.util.List;
import java.util.Set;

class LayoutCallback implements GraphCallback {
	final Set commits;
	final GraphLayouter layouter;

	LayoutCallback(GraphLayouter layouter, Set commits) {
		this.layouter = layouter;
		this.commits = commits;
	}

	public List apply(NodeLinks links, CommitNodeIndex index) {
		if (links == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (index == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		List result = layouter.layoutNodes(links, index.getNodesFrom(this.commits, null, links));
		if (result == null) throw new IllegalStateException("@NotNull method must not return null");
		return result;
	}
}
