/*
 * Layout source for GraphNode3 that loads each node's RowStyle once from the GraphLayoutProvider
 * and then reuses it. Links are fetched uncached through the same provider, using the given
 * NodeLinks.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CachedNodeProvider implements LayoutSource<GraphNode3> {

	/**
	 * Maps each node to its RowStyle; entries are filled on first request and never evicted.
	 */
	private final Map cache = new HashMap();
	private final GraphLayoutProvider nodeLoader;
	private final NodeLinks linkSource;

	public CachedNodeProvider(@NotNull GraphLayoutProvider nodeLoader, @NotNull NodeLinks linkSource) {
		this.nodeLoader = nodeLoader;
		this.linkSource = linkSource;
	}

	@NotNull
	public GraphItem getDecoration(GraphNode3 node, LayoutContext ctx) {
		return resolveEntry(node, ctx).getLine();
	}

	public List loadLinks(GraphNode3 node) {
		return nodeLoader.getRelated(node, linkSource);
	}

	public boolean isResolved(GraphNode3 node) {
		return node.isResolved();
	}

	public int getNodeIndex(GraphNode3 node) {
		return node.getIndex();
	}

	@NotNull
	public RowStyle resolveEntry(GraphNode3 node, LayoutContext ctx) {
		// On a miss, the provider is asked for the line of the item that ctx gives for this node.
		RowStyle line = (RowStyle) cache.get(node);
		if (line == null) {
			line = nodeLoader.getLine(ctx.getItem(node));
			cache.put(node, line);
		}
		return line;
	}

	/**
	 * Returns a fresh set, so nodes that share one RowStyle contribute it only once.
	 */
	public Set getCachedValues() {
		return new HashSet(cache.values());
	}
}
