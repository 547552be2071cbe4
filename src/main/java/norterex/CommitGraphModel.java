/*
 * Graph layout exposed as a commit-to-node index. getNodesFrom collects a node set plus its
 * ancestors in sorted order. getCommitsFor turns commits into nodes, walks that ancestry and
 * reports either the parent commits or the child commits along unlabeled parent links. asIndex
 * wraps the model as NodeLinks, so the same model serves both lookups.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CommitGraphModel extends GraphLayout implements CommitNodeIndex {

	public static NodeLinks asIndex(final CommitGraphModel model) {
		return new GraphRelationsAdapter(model);
	}

	public CommitGraphModel(boolean option) {
		super(option);
	}

	public GraphNode3 getNode(ObjectId2 commit) {
		return findNode(commit);
	}

	public List getNodes() {
		return getSortedNodes();
	}

	public List getParents(GraphNode3 node) {
		return getItems(node);
	}

	public List getNodesFrom(Collection nodes, GraphNode3 root, NodeLinks links) {
		if (nodes == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (links == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

		Set pending = new HashSet(nodes);
		List result = new ArrayList();
		boolean started = root == null;
		Iterator itr = this.getSortedNodes().iterator();

		while (itr.hasNext()) {
			GraphNode3 node = (GraphNode3) itr.next();
			assert node != null;
			if (node == root || root == null) {
				started = true;
			}

			if (pending.contains(node)) {
				// Parents join the pending set, so they are collected only if they come later in
				// the sorted order than this node; nodes seen before root still extend the set but
				// are not added.
				pending.addAll(links.getParents(node));
				if (started) {
					result.add(node);
				}
			}
		}

		if (result == null) throw new IllegalStateException("@NotNull method must not return null");
		return result;
	}

	public List getCommitsFor(Collection nodes, NodeLinks links, boolean parentCommits) {
		if (nodes == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (links == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		Set nodeSet = new HashSet();
		for (Iterator itr = nodes.iterator(); itr.hasNext(); ) {
			ObjectId2 commit = (ObjectId2) itr.next();
			GraphNode3 node = this.findNode(commit);
			nodeSet.add(Assertions.notNull(node));
		}

		List result = new ArrayList();
		Iterator nodeItr = this.getNodesFrom(new HashSet(nodeSet), null, links).iterator();

		while (nodeItr.hasNext()) {
			GraphNode3 node = (GraphNode3) nodeItr.next();
			nodeSet.remove(node);
			Iterator parents = links.getParents(node).iterator();

			while (parents.hasNext()) {
				GraphNode3 parent = (GraphNode3) parents.next();
				ObjectId2 parentCommit = parent.getCommit();
				// Only parents with a commit and no label count. For child C with parent P the
				// list gets P when parentCommits is true, else C, and each commit at most once.
				if (parentCommit != null && parent.getLabel() == null) {
					ObjectId2 commit = parentCommits ? parentCommit : node.getCommit();
					if (!result.contains(commit)) {
						result.add(commit);
					}
				}
			}
		}

		// Input nodes the walk never returned, because they are absent from the sorted nodes, are
		// appended here without the duplicate check.
		nodeItr = nodeSet.iterator();
		while (nodeItr.hasNext()) {
			GraphNode3 remaining = (GraphNode3) nodeItr.next();
			ObjectId2 commit = remaining.getCommit();
			if (commit != null) {
				result.add(commit);
			}
		}

		return result;
	}
}
