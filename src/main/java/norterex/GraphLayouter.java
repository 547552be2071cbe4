/*
 * Lays out graph nodes into RowStyle lines and reuses earlier work when it can. layout hands a
 * LayoutCallback to the GraphContext, which leads to layoutNodes with links and a node list.
 * layoutNodes either extends the cached layout with only the appended nodes or rebuilds the node
 * factory, incremental layouter and line list together. These three fields are checked against
 * each other before and after every layout.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GraphLayouter {
	private static final Logger2 log = LoggerFactory.getLogger("norterex.log.graph");

	private final GraphLayoutProvider provider;
	private final LayoutSettings layoutSettings;
	private LineLayout lineList;
	private CachedNodeProvider nodeFactory;
	private IncrementalLayouter incrementalLayouter;

	public GraphLayouter(GraphLayoutProvider provider, LayoutSettings layoutSettings) {
		if (provider == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (layoutSettings == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		this.provider = provider;
		this.layoutSettings = layoutSettings;
	}

	public List layout(Set nodes, GraphContext context) {
		if (nodes == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (context == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		return (List) context.compute(new LayoutCallback(this, nodes));
	}

	@SuppressWarnings("unchecked")
	List layoutNodes(NodeLinks links, List nodes) {
		verifyConsistency();

		List newNodes = getNewNodes(nodes);
		// Any null cached piece, or a node list that cannot be extended, forces a full rebuild
		// with fresh state that lays out all nodes.
		if (newNodes == null || incrementalLayouter == null || nodeFactory == null || lineList == null) {
			nodeFactory = new CachedNodeProvider(provider, links);
			incrementalLayouter = new IncrementalLayouter(nodeFactory,
				new LayoutOptions(100, LayoutDefaults.getDefault()), layoutSettings);
			lineList = new LineLayout();
			layoutRows(links, nodes, incrementalLayouter, lineList, nodeFactory, nodes);
		} else {
			layoutRows(links, newNodes, incrementalLayouter, lineList, nodeFactory, nodes);
		}

		verifyConsistency();
		List result = lineList.getResult();

		// Line i is expected at row i; a mismatch is only logged.
		for (int i = 0; i < result.size(); i++) {
			RowStyle style = (RowStyle) result.get(i);
			int row = style.getPosition().getRow();
			if (i != row) {
				log.warn("Row of line " + i + " is " + row);
			}
		}

		return result;
	}

	/**
	 * Every cached style that has a row other than -1 must be among the current lines; otherwise
	 * each stray style is logged and a GraphException is thrown. The check is skipped until the
	 * node factory exists.
	 */
	private void verifyConsistency() {
		if (nodeFactory == null) {
			return;
		}

		Set styles = new HashSet();
		Iterator itr = nodeFactory.getCachedValues().iterator();
		while (itr.hasNext()) {
			RowStyle style = (RowStyle) itr.next();
			if (style.getPosition().getRow() != -1) {
				styles.add(style);
			}
		}

		Set lines = new HashSet();
		if (lineList != null) {
			lines.addAll(lineList.getLines());
		}

		boolean failed = false;
		itr = styles.iterator();
		while (itr.hasNext()) {
			RowStyle style = (RowStyle) itr.next();
			if (!lines.contains(style)) {
				log.error("Not contained: " + style);
				failed = true;
			}
		}

		if (failed) {
			throw new GraphException();
		}

	}

	private List getNewNodes(List nodes) {
		if (lineList == null) {
			return null;
		} else {
			List lines = lineList.getLines();
			// Incremental layout needs the old lines' nodes to form an identical prefix of the new
			// list. For example, 3 lines and nodes A,B,C,D,E with the same A,B,C give the view
			// D,E, while fewer nodes or any changed node give null.
			if (nodes.size() < lines.size()) {
				log.debug("No incremental layout possible, less nodes present.");
				return null;
			} else {
				for (int i = 0; i < lines.size(); ++i) {
					if (nodes.get(i) != ((RowStyle) lines.get(i)).getPosition().getNode()) {
						log.debug("No incremental layout possible, change at " + nodes.get(i) + "/"
							+ lines.size() + " detected.");
						return null;
					}
				}

				List newNodes = nodes.subList(lines.size(), nodes.size());
				log.debug("Incrementally layouting " + newNodes.size() + " nodes (" + nodes.size() + " fixed)");
				return newNodes;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void layoutRows(
		NodeLinks links,
		List nodes,
		IncrementalLayouter incremental,
		LineLayout lines,
		CachedNodeProvider nodeFactory,
		List allNodes
	) {
		int size = nodes.size();

		Set nodeSet = new HashSet();
		Iterator itr = nodes.iterator();
		while (itr.hasNext()) {
			GraphNode3 node = (GraphNode3) itr.next();
			nodeSet.add(node);
		}

		boolean isLayoutStable = true;
		int index = 0;
		while (index < size) {
			GraphNode3 node = (GraphNode3) nodes.get(index);
			// A node with an unresolved or absent parent marks the layout unstable. Within the
			// last 100 nodes it also stops the loop: with size 250, a gap at index 180 breaks, one
			// at 40 does not.
			if (!allParentsPresent(node, nodeSet, links)) {
				isLayoutStable = false;
				if (index > size - 100) {
					break;
				}
			}

			RowStyle style = nodeFactory.resolveEntry(node, incremental);
			int row = style.getPosition().getRow();
			// A style that already has a row must sit at the line count plus the loop index;
			// otherwise a GraphException carries a dump of both row numbers, the commit, and the
			// labels of the given nodes, all nodes and existing lines.
			if (row != -1 && row != lines.getRowCount() + index) {
				StringBuilder builder = new StringBuilder();
				builder.append(row);
				builder.append("\n");
				builder.append(lines.getRowCount() + index);
				builder.append("\n");
				builder.append(style.getCommit());
				builder.append("\n");
				builder.append(style.getInfo());
				builder.append("\n");
				builder.append(lines.getRowCount());
				builder.append("\n");
				builder.append("NODES:\n");
				for (Iterator nodeItr = nodes.iterator(); nodeItr.hasNext(); builder.append("\n")) {
					GraphNode3 listedNode = (GraphNode3) nodeItr.next();
					Descriptor label = listedNode.getLabel();
					builder.append(label != null ? label.getRef() : "NULL");
				}

				builder.append("ALL NODES:\n");
				for (Iterator allItr = allNodes.iterator(); allItr.hasNext(); builder.append("\n")) {
					GraphNode3 listedNode = (GraphNode3) allItr.next();
					Descriptor label = listedNode.getLabel();
					builder.append(label != null ? label.getRef() : "NULL");
				}

				builder.append("ALL LINES:\n");
				for (Iterator lineItr = lines.getLines().iterator(); lineItr.hasNext(); builder.append("\n")) {
					RowStyle line = (RowStyle) lineItr.next();
					Descriptor label = ((GraphNode3) line.getPosition().getNode()).getLabel();
					builder.append(label != null ? label.getRef() : "NULL");
					builder.append(" (" + line.getPosition().getRow() + ")");
				}

				throw new GraphException(builder.toString());
			}

			lines.add(style);
			++index;
		}

		log.debug("Given " + nodes.size() + " nodes, node at " + index + " is not stable anymore.");
		// Lines stop at the break point, and the whole line list goes to the incremental layouter
		// with the stability flag gathered above.
		incremental.layout(lines, isLayoutStable);
	}

	/**
	 * True when the node has no parents or every parent is both resolved and in the set.
	 */
	@SuppressWarnings("unchecked")
	private static boolean allParentsPresent(GraphNode3 node, Set nodeSet, NodeLinks links) {
		if (node == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (links == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

		Iterator itr = links.getParents(node).iterator();
		while (itr.hasNext()) {
			GraphNode3 parent = (GraphNode3) itr.next();
			if (!parent.isResolved() || !nodeSet.contains(parent)) {
				return false;
			}
		}

		return true;
	}
}
