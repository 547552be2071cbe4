/*
 * Precomputes which graph rows each commit in a set can reach through parent links, storing one
 * BitSet per commit. computeReachability runs the work inside GraphContext.compute via
 * ReachabilityCallback. computeReachabilityFor seeds each commit's own row and pushes bits to
 * parents in ascending row order. isReachable then tests the target's row in the source's bitset.
 */
package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CommitReachability {
	private static final Logger2 log = LoggerFactory.getLogger("norterex.log");
	/**
	 * Maps each commit of the input set to the rows it reaches; commits with no node map to an
	 * empty BitSet.
	 */
	private final Map nodeBitsets;
	private final CommitNodeIndex index;

	public static CommitReachability computeReachability(Set commits, GraphContext context, boolean stopEarly) {
		if (commits == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (context == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		CommitReachability reachability = (CommitReachability) context.compute(new ReachabilityCallback(commits, context, stopEarly));
		if (reachability == null) throw new IllegalStateException("@NotNull method must not return null");
		return reachability;
	}

	public static CommitReachability computeReachabilityFor(
		Set commitSet,
		NodeLinks links,
		CommitNodeIndex index,
		GraphContext context,
		boolean allowUnresolved
	) {
		if (commitSet == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (links == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (index == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		if (context == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");

		// Collects the nodes found for the input commits; a commit with no node is logged and gets
		// an empty BitSet, so isReachable finds nothing reachable from it.
		Set missingNodes = new HashSet();
		Map commitBitsets = new HashMap();
		for (Iterator itr = commitSet.iterator(); itr.hasNext(); ) {
			ObjectId2 commit = (ObjectId2) itr.next();
			Assertions.notNull(commit);
			GraphNode3 node = index.findNode(commit);
			if (node != null) {
				missingNodes.add(node);
			} else {
				log.warn("No node found for commit " + commit + ".");
				commitBitsets.put(commit, new BitSet());
			}
		}

		// findMaxRow gives the highest row among these nodes and their ancestors, which sizes the
		// row array; -1 means no node was found, so only the empty bitsets are returned.
		int maxRow = findMaxRow(missingNodes, links);
		if (maxRow == -1) {
			CommitReachability reachability = new CommitReachability(commitBitsets, index);
			if (reachability != null) return reachability;
		} else {
			GraphNode3[] nodesByIndex = new GraphNode3[maxRow + 1];
			Iterator nodeItr = missingNodes.iterator();

			while (nodeItr.hasNext()) {
				GraphNode3 node = (GraphNode3) nodeItr.next();
				ObjectId2 commit = node.getCommit();
				Assertions.notNull(commit);
				nodesByIndex[node.getIndex()] = node;
				BitSet nodeBitset = new BitSet(maxRow + 1);
				commitBitsets.put(commit, nodeBitset);
				nodeBitset.set(node.getIndex());
			}

			BitSet[] allBitsets = (BitSet[]) commitBitsets.values().toArray(new BitSet[commitBitsets.values().size()]);

			// Slots are visited once in ascending order, and each followed parent is registered in
			// its slot, so bits reach ancestors only when parent rows exceed child rows. For
			// example, with start row 2, parent row 5 and grandparent row 9, visiting 2 sets bit 5
			// and visiting 5 sets bit 9.
			for (int i = 0; i < nodesByIndex.length; i++) {
				GraphNode3 node = nodesByIndex[i];
				if (node != null) {
					Iterator parents = links.getParents(node).iterator();
					// with the flag set, only the first parent is followed
					for (boolean followParent = true; parents.hasNext() && followParent; followParent = !allowUnresolved) {
						GraphNode3 parent = (GraphNode3) parents.next();
						int parentIndex = parent.getIndex();
						if (parentIndex != -1) {
							nodesByIndex[parentIndex] = parent;
							for (BitSet bitset : allBitsets) {
								if (bitset.get(node.getIndex())) {
									bitset.set(parent.getIndex());
								}
							}
						}
					}
				}
			}

			CommitReachability reachability = new CommitReachability(commitBitsets, index);
			if (reachability != null) return reachability;
		}

		throw new IllegalStateException("@NotNull method must not return null");
	}

	private CommitReachability(Map nodeBitsets, CommitNodeIndex index) {
		this.nodeBitsets = nodeBitsets;
		this.index = index;
	}

	public boolean isReachable(ObjectId2 commit, ObjectId2 reachable) {
		// A target with no node gives false; the source must be one of the commits this object was
		// built for, or the notNull check on its bitset fails.
		if (commit == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		GraphNode3 node = this.index.findNode(reachable);
		if (node == null) {
			return false;
		} else {
			BitSet bitset = (BitSet) this.nodeBitsets.get(commit);
			Assertions.notNull(bitset);
			return bitset.get(node.getIndex());
		}
	}

	/**
	 * Breadth-first walk over the nodes and all their parents, visiting each once; an empty
	 * collection gives -1.
	 */
	private static int findMaxRow(Collection nodes, NodeLinks links) {
		int maxRow = -1;
		List pending = new ArrayList(nodes);
		Set visited = new HashSet();

		while (!pending.isEmpty()) {
			GraphNode3 node = (GraphNode3) pending.remove(0);
			if (!visited.contains(node)) {
				visited.add(node);
				pending.addAll(links.getParents(node));
				maxRow = Math.max(maxRow, node.getIndex());
			}
		}

		return maxRow;
	}
}
