/*
 * Keeps graph nodes in a linear order and stores each node's position in its index. Every node in
 * getItems(node) comes after it, every node in the accessor's getChildren(node) comes before it,
 * and a node's parent comes after it. Nodes are first registered with addPending, which numbers
 * them after the laid-out ones, and then placed with addNode: a child goes directly before its
 * parent and a parentless node by descending timestamp. reorderBetween then repairs each violated
 * edge by permuting the affected nodes within the slots they already occupy, and compactRange
 * regroups children before their parents after each repair. Optional debug files log every step.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphLayout extends AbstractListAccessor {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.log.graph.set");

	private static final int TOPOLOGICAL_OPTIMIZATION_DISTANCE =
			Settings.getInt("log.graph.topologicalOptimizationDistance", 0, Integer.MAX_VALUE, Integer.MAX_VALUE);

	private static final String DEBUG_OUTPUT_DIR = Settings.getString("log.graph.sorting.debug-output");
	/**
	 * Static and mutable, so setAssertionsEnabled switches invariant checks for every GraphLayout
	 * at once.
	 */
	private static boolean ourAssertions = Settings.getBoolean("log.graph.sorting.assertions", false);

	public static void setAssertionsEnabled(final boolean enabled) {
		ourAssertions = enabled;
	}

	private final boolean topological;

	/**
	 * Every registered node, pending or added, keyed by commit id; size2 counts this map.
	 */
	private final Map nodesByCommit = new HashMap();
	/**
	 * Nodes already passed to addNode; a second call for the same node returns early.
	 */
	private final Set addedNodes = new HashSet();

	/**
	 * The layout order; each node's index equals its position here.
	 */
	private final List sortedNodes = new ArrayList();
	/**
	 * Holds the same nodes as sortedNodes, as a set for contains checks.
	 */
	private final Set layoutNodes = new HashSet();
	/**
	 * Registered but not yet added nodes. updateIndices numbers them after sortedNodes, so with 5
	 * sorted nodes the first pending node gets index 5.
	 */
	private final List pendingNodes = new ArrayList();

	private File debugDir;
	private int debugCounter;

	public GraphLayout(final boolean topological) {
		this.topological = topological;
		// Debug output is on only when the setting names a directory that exists or can be
		// created. Earlier files with the debug prefix in it are deleted.
		if (GraphLayout.DEBUG_OUTPUT_DIR != null) {
			debugDir = new File(GraphLayout.DEBUG_OUTPUT_DIR);
			debugDir.mkdirs();

			if (debugDir.isDirectory()) {
				// Clean up
				for (Iterator iterator = ContentComparator.listFiles(debugDir).iterator(); iterator.hasNext();) {
					File file = (File) iterator.next();

					if (file.getName().startsWith("norterex-debug-")) {
						file.delete();
					}
				}
			} else {
				debugDir = null;
			}
		} else {
			debugDir = null;
		}
	}

	public final boolean isTopological() {
		return topological;
	}

	public final List getSortedNodes() {
		return Collections.unmodifiableList(sortedNodes);
	}

	/**
	 * Registers a node for its commit ahead of addNode. Registering the same node again is
	 * ignored, and a different node for the same commit fails the check.
	 */
	public final void addPending(final GraphNode3 node) {
		if (GraphLayout.DEBUG_OUTPUT_DIR != null) {
			writeControlFile("P " + describeNode(node));
		}

		GraphNode3 previous = (GraphNode3) nodesByCommit.put(node.getCommit(), node);
		Assertions.check(previous == null || previous == node);
		if (previous != null) {
			return;
		}

		pendingNodes.add(node);
		// Sorted indices are unchanged, so passing sortedNodes.size() renumbers only the pending
		// list.
		updateIndices(sortedNodes.size());
	}

	/**
	 * Inserts a registered node into the order and then repairs every edge to nodes that are
	 * already laid out.
	 */
	public final void addNode(final GraphNode3 node) {
		if (GraphLayout.DEBUG_OUTPUT_DIR != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("A ");
			builder.append(describeNode(node));

			for (Iterator iterator = node.getOutgoing().iterator(); iterator.hasNext();) {
				GraphNode3 parent = (GraphNode3) iterator.next();
				builder.append(" ");
				builder.append(describeNode(parent));
			}
			builder.append(" ! ");
			for (Iterator iterator = node.getIncoming().iterator(); iterator.hasNext();) {
				GraphNode3 parent = (GraphNode3) iterator.next();
				builder.append(" ");
				builder.append(describeNode(parent));
			}

			writeControlFile(builder.toString());
		}

		// put must return this very node, so addPending has to come first; a node that was never
		// registered fails here.
		Assertions.check(nodesByCommit.put(node.getCommit(), node) == node);

		if (!addedNodes.add(node)) {
			return;
		}

		int index;

		// The parent must already be in sortedNodes, so parents are added before their children.
		// Inserting at the parent's index shifts the parent one place right.
		if (node.getParent() != null) {
			// Insert directly before the parent
			index = sortedNodes.indexOf(node.getParent());
			Assertions.check(index >= 0);
		} else {
			// No parent: insert after the last parentless node with a newer timestamp
			index = findInsertIndex(node);
		}

		// Removing the node from pending and renumbering from index onward keeps pending indices
		// contiguous after the sorted ones.
		pendingNodes.remove(node);
		sortedNodes.add(index, node);
		layoutNodes.add(node);
		updateIndices(index);

		// Each set grows by one edge just before that edge's repair. As a result, the collect
		// walks follow only those edges of the new node that this call has already handled.
		Set ignoreAncestors = new HashSet();
		Set ignoreDescendants = new HashSet();

		for (Iterator iterator = getItems(node).iterator(); iterator.hasNext();) {
			GraphNode3 other = (GraphNode3) iterator.next();
			ignoreAncestors.add(other);
			reorderBetween(node, other, node, ignoreAncestors, ignoreDescendants);
		}

		for (Iterator iterator = getChildren(node).iterator(); iterator.hasNext();) {
			GraphNode3 other = (GraphNode3) iterator.next();
			ignoreDescendants.add(other);
			reorderBetween(other, node, node, ignoreAncestors, ignoreDescendants);
		}

		checkInvariants();
	}

	public final void clear() {
		nodesByCommit.clear();
		addedNodes.clear();
		sortedNodes.clear();
		layoutNodes.clear();
		pendingNodes.clear();
	}

	public final GraphNode3 findNode(final ObjectId2 commit) {
		return (GraphNode3) nodesByCommit.get(commit);
	}

	public final int size2() {
		return nodesByCommit.size();
	}

	/**
	 * Quadratic walk that runs only while assertions are enabled. Edge checks skip nodes that are
	 * not laid out or that have index -1.
	 */
	public final void checkInvariants() {
		if (!GraphLayout.ourAssertions) {
			return;
		}

		for (int n = 0; n < sortedNodes.size(); n++) {
			GraphNode3 node = (GraphNode3) sortedNodes.get(n);
			Assertions.check(n == node.getIndex());

			GraphNode3 parent = node.getParent();

			if (parent != null && sortedNodes.contains(parent)) {
				// A node whose parent is laid out cannot be last, since the parent must follow it.
				Assertions.check(n < sortedNodes.size() - 1);

				boolean parentFound = false;
				for (int m = n + 1; m < sortedNodes.size(); m++) {
					if (sortedNodes.get(m) == parent) {
						parentFound = true;
						break;
					}
				}
				Assertions.check(parentFound);
			}

			for (Iterator iterator = getItems(node).iterator(); iterator.hasNext();) {
				GraphNode3 other = (GraphNode3) iterator.next();

				if (!layoutNodes.contains(other)) {
					continue;
				}

				int index = other.getIndex();
				if (index == -1) {
					continue;
				}

				Assertions.check(index >= 0 && other.getIndex() > node.getIndex());
			}

			for (Iterator iterator = getChildren(node).iterator(); iterator.hasNext();) {
				GraphNode3 other = (GraphNode3) iterator.next();

				if (!layoutNodes.contains(other)) {
					continue;
				}

				int index = other.getIndex();
				if (index == -1) {
					continue;
				}

				Assertions.check(index >= 0 && other.getIndex() < node.getIndex());
			}
		}
	}

	/**
	 * Writes one line per sorted node: its description, then its outgoing commits separated by
	 * commas.
	 */
	void writeGraph(final File file) throws IOException {
		PrintWriter writer = new PrintWriter(new FileWriter(file));

		try {
			for (int n = 0; n < sortedNodes.size(); n++) {
				GraphNode3 node = (GraphNode3) sortedNodes.get(n);

				StringBuilder builder = new StringBuilder();
				builder.append(describeNode(node));
				builder.append(" --> ");

				for (Iterator iterator = node.getOutgoing().iterator();
					 iterator.hasNext();) {
					GraphNode3 other = (GraphNode3) iterator.next();
					builder.append(other.getCommit());
					if (iterator.hasNext()) {
						builder.append(", ");
					}
				}

				writer.println(builder.toString());
			}
		} finally {
			writer.close();
		}
	}


	private int findInsertIndex(final GraphNode3 node) {
		Assertions.check(node.getParent() == null);

		// Scans back from the end and stops right after the last parentless node newer than this
		// one. With parentless timestamps 300, 200 and 100 at 0 to 2, a node stamped 150 gets
		// index 2. Equal timestamps don't stop the scan, so the new node lands before them, and
		// with no newer node it lands at 0.
		int index = sortedNodes.size();
		while (index > 0) {
			GraphNode3 pred = (GraphNode3) sortedNodes.get(index - 1);
			if (pred.getParent() == null && pred.getTimestamp() > node.getTimestamp()) {
				break;
			}
			index--;
		}

		// In topological mode, a node with at most one outgoing link and a single incoming link
		// pred, of which it is the first outgoing link, goes directly after pred instead, provided
		// that spot lies within the configured distance of the timestamp spot.
		if (!topological) {
			return index;
		}

		// Check if there is at most one outgoing node
		if (node.getOutgoing().size() > 1) {
			return index;
		}

		List incoming = node.getIncoming();

		// Check if there is only one incoming node
		if (incoming.size() != 1) {
			return index;
		}

		GraphNode3 pred = (GraphNode3) incoming.get(0);

		// Check if node is the first outgoing node of pred
		if (pred.getOutgoing().get(0) != node) {
			return index;
		}

		int predIndex = sortedNodes.indexOf(pred) + 1;
		// pred must already be in sortedNodes; indexOf's -1 would become 0 and fail.
		Assertions.check(predIndex > 0);

		if (Math.abs(predIndex - index) > GraphLayout.TOPOLOGICAL_OPTIMIZATION_DISTANCE) {
			return index;
		}

		return predIndex;
	}

	/**
	 * Renumbers sorted nodes from startIndex on, since earlier ones are unaffected by an insert
	 * there, and renumbers every pending node to follow the sorted list.
	 */
	private void updateIndices(final int startIndex) {
		int n;

		for (n = startIndex; n < sortedNodes.size(); n++) {
			GraphNode3 node = (GraphNode3) sortedNodes.get(n);
			node.setIndex(n);
		}

		for (n = 0; n < pendingNodes.size(); n++) {
			GraphNode3 node = (GraphNode3) pendingNodes.get(n);
			node.setIndex(n + sortedNodes.size());
		}
	}

	/**
	 * Restores startNode before endNode when the order is wrong. It gathers endNode and whatever
	 * must follow it but sits before startNode, and also startNode and whatever must precede it
	 * but sits after endNode. It then reuses their combined slots: descendants take the lowest and
	 * ancestors the highest, each keeping its relative order. Example: E at 2, X after E at 4, S
	 * at 5 and Y before S at 3; slots 2 to 5 become Y, S, E, X.
	 */
	private void reorderBetween(final GraphNode3 startNode, final GraphNode3 endNode, final GraphNode3 limitNode, final Set ignoreAncestors, final Set ignoreDescendants) {
		// Nodes that were never added, including pending ones, are left alone.
		if (!layoutNodes.contains(startNode) || !layoutNodes.contains(endNode)) {
			return;
		}

		int startIndex = startNode.getIndex();
		int endIndex = endNode.getIndex();

		Assertions.check(startIndex >= 0);
		Assertions.check(endIndex >= 0);

		// Indices are distinct, so this means the pair is already ordered and nothing moves.
		if (endIndex > startIndex) {
			return;
		}

		// Both walks share one visited set, so no node can land in both lists.
		Set found = new HashSet();

		List ancestors = collectAncestors(endNode, startIndex, found, limitNode, ignoreAncestors);
		List descendants = collectDescendants(startNode, endIndex, found, limitNode, ignoreDescendants);

		if (GraphLayout.ourAssertions) {
			Assertions.check(!CollectionUtils.intersects(new HashSet(ancestors), new HashSet(descendants)) &&
					!CollectionUtils.intersects(new HashSet(descendants), new HashSet(ancestors)));
		}

		// Sort nodes
		Collections.sort(ancestors, GraphNodeComparator.INSTANCE);
		Collections.sort(descendants, GraphNodeComparator.INSTANCE);

		// Collects parents whose children may now be split from them: every moved node that has
		// children, and the parent of every moved node.
		Set modifiedParents = new HashSet();
		int[] indices = new int[descendants.size() + ancestors.size()];
		int n;

		for (n = 0; n < descendants.size(); n++) {
			GraphNode3 node = (GraphNode3) descendants.get(n);
			indices[n] = node.getIndex();

			if (node.getChildren().size() > 0) {
				modifiedParents.add(node);
			}
			if (node.getParent() != null) {
				modifiedParents.add(node.getParent());
			}
		}

		for (n = 0; n < ancestors.size(); n++) {
			GraphNode3 node = (GraphNode3) ancestors.get(n);
			indices[n + descendants.size()] = node.getIndex();

			if (node.getChildren().size() > 0) {
				modifiedParents.add(node);
			}
			if (node.getParent() != null) {
				modifiedParents.add(node.getParent());
			}
		}

		Arrays.sort(indices);

		writeDebugFile(startNode, endNode, "pre");

		for (n = 0; n < descendants.size(); n++) {
			placeNode(indices[n], (GraphNode3) descendants.get(n));
		}
		for (n = 0; n < ancestors.size(); n++) {
			placeNode(indices[n + descendants.size()], (GraphNode3) ancestors.get(n));
		}

		compactRange(modifiedParents);
		writeDebugFile(startNode, endNode, "post");
	}

	/**
	 * Writes only the list slot and the index. The caller must refill every vacated slot, which
	 * holds because moved nodes take exactly the slots they left.
	 */
	private void placeNode(final int index, final GraphNode3 node) {
		Assertions.check(layoutNodes.contains(node));
		Assertions.check(index < sortedNodes.size());

		sortedNodes.set(index, node);
		node.setIndex(index);
	}

	/**
	 * Rebuilds the span covering the modified parents and their laid-out children, so that each
	 * parentless node is preceded by its in-span children in index order. Nodes with a parent are
	 * placed only through their parent, so each such node in the span needs its parent in the span
	 * too, or the final count check fails.
	 */
	private void compactRange(final Set modifiedParents) {
		if (modifiedParents.isEmpty()) {
			return;
		}

		int startIndex = Integer.MAX_VALUE;
		int endIndex = Integer.MIN_VALUE;

		for (Iterator iterator = modifiedParents.iterator(); iterator.hasNext();) {
			GraphNode3 modifiedParent = (GraphNode3) iterator.next();

			startIndex = Math.min(startIndex, modifiedParent.getIndex());
			endIndex = Math.max(endIndex, modifiedParent.getIndex());

			for (Iterator inner = modifiedParent.getChildren().iterator(); inner.hasNext();) {
				GraphNode3 child = (GraphNode3) inner.next();

				if (!layoutNodes.contains(child)) {
					continue;
				}

				int index = child.getIndex();
				startIndex = Math.min(startIndex, index);
				endIndex = Math.max(endIndex, index);
			}
		}

		// Works on a copy because placeNode overwrites sortedNodes while this loop still reads the
		// old order.
		List set = new ArrayList(sortedNodes.subList(startIndex, endIndex + 1));
		int index = startIndex;

		for (int n = startIndex; n <= endIndex; n++) {
			GraphNode3 node = (GraphNode3) set.get(n - startIndex);
			if (node.getParent() != null) {
				// Handled by parent
				continue;
			}

			List children = node.getChildren();
			if (children.size() != 0) {
				for (Iterator iterator = CollectionUtils.sorted(children, GraphNodeComparator.INSTANCE).iterator();
					 iterator.hasNext();) {
					GraphNode3 child = (GraphNode3) iterator.next();
					if (!set.contains(child)) {
						// Child has been ignored
						continue;
					}

					placeNode(index++, child);
				}
			}
			placeNode(index++, node);
		}

		Assertions.check(index == endIndex + 1);
	}

	/**
	 * Names files by a running counter, the step and both commits, so each repair leaves a pre and
	 * a post snapshot; write errors are only logged.
	 */
	private void writeDebugFile(final GraphNode3 startNode, final GraphNode3 endNode, final String step) {
		if (debugDir == null) {
			return;
		}

		try {
			String fileName = "norterex-debug-" + (debugCounter++) + "-" + step + "-" + startNode.getCommit() + "_" + endNode.getCommit();
			GraphLayout.LOG.info("Writing debug file " + fileName);
			writeGraph(new File(debugDir, fileName));
		} catch (IOException e) {
			GraphLayout.LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Appends one line per addPending or addNode call to a single control file. P and A mark the
	 * call, and ! separates outgoing from incoming links.
	 */
	private void writeControlFile(final String text) {
		if (debugDir == null) {
			return;
		}

		try {
			String fileName = "norterex-debug-control";
			PrintWriter writer = new PrintWriter(new FileWriter(new File(debugDir, fileName), true));

			try {
				writer.println(text);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			GraphLayout.LOG.error(e.getMessage(), e);
		}
	}

	/**
	 Collects all outgoing nodes with index less than limit
	 */
	private List collectAncestors(final GraphNode3 startNode, final int limit, final Set visitedNodes, final GraphNode3 junction, final Set junctionOutgoing) {
		List result = new ArrayList();
		List pending = new ArrayList();

		pending.add(startNode);

		while (!pending.isEmpty()) {
			GraphNode3 node = (GraphNode3) pending.remove(0);
			if (node.getIndex() == -1) {
				// node pending, ignored
				continue;
			}

			visitedNodes.add(node);
			result.add(node);

			for (Iterator iterator = getItems(node).iterator(); iterator.hasNext();) {
				GraphNode3 outgoing = (GraphNode3) iterator.next();

				// From the junction, which is the node being added, only edges already listed in
				// junctionOutgoing are followed.
				if (node == junction && !junctionOutgoing.contains(outgoing)) {
					continue;
				}

				int index = outgoing.getIndex();
				// The node at limit is startNode; reaching it from endNode would mean a cycle.
				Assertions.check(index != limit);

				// A reached node is marked visited even when it is not queued, so nodes at or past
				// the limit are neither collected nor revisited.
				if (visitedNodes.add(outgoing) && index < limit) {
					pending.add(outgoing);
				}
			}
		}

		return result;
	}

	/**
	 Collects all child nodes with index greater than limit
	 */
	private List collectDescendants(final GraphNode3 startNode, final int limit, final Set visitedNodes, final GraphNode3 junction, final Set junctionIncoming) {
		List result = new ArrayList();
		List pending = new ArrayList();

		pending.add(startNode);

		while (!pending.isEmpty()) {
			GraphNode3 node = (GraphNode3) pending.remove(0);
			if (node.getIndex() == -1) {
				// node pending, ignored
				continue;
			}

			visitedNodes.add(node);
			result.add(node);

			for (Iterator iterator = getChildren(node).iterator(); iterator.hasNext();) {
				GraphNode3 outgoing = (GraphNode3) iterator.next();

				// From the junction, only edges already listed in junctionIncoming are followed.
				if (node == junction && !junctionIncoming.contains(outgoing)) {
					continue;
				}

				int index = outgoing.getIndex();

				// Only nodes after endNode's slot are queued; those at or before it already sit
				// correctly.
				if (visitedNodes.add(outgoing) && index > limit) {
					pending.add(outgoing);
				}
			}
		}

		return result;
	}

	/**
	 * Gives commit/timestamp/index/parent commit, with - when there is no parent; used in debug
	 * and graph files.
	 */
	private static String describeNode(final GraphNode3 node) {
		return node.getCommit() + "/" + node.getTimestamp() + "/" + node.getIndex() + "/" +
				(node.getParent() != null ? node.getParent().getCommit() : "-");
	}
}
