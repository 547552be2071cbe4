/*
 * Walks the commit graph from the dragged node through its children to find which branch refs a
 * drag-and-drop rebase would move. apply first rejects merge commits, root commits and drops onto
 * the current parent, writing the reason into errorSink and returning an empty list. Otherwise it
 * follows the child chain, counting commits, and records a CommitRange2 for each branch ref on the
 * node where it stops.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class RebaseCommitCollector implements GraphCallback {
	final GraphNode sourceNode;
	final ResultHolder errorSink;
	final ObjectId2 targetCommit;
	final RebaseActionProvider provider;

	RebaseCommitCollector(RebaseActionProvider provider, GraphNode sourceNode, ResultHolder errorSink, ObjectId2 targetCommit) {
		this.provider = provider;
		this.sourceNode = sourceNode;
		this.errorSink = errorSink;
		this.targetCommit = targetCommit;
	}

	@NotNull
	public List apply(@NotNull NodeLinks links, @NotNull CommitNodeIndex index) {
		List parents = links.getParents(this.sourceNode);
		if (parents.size() != 1) {
			this.errorSink.set("Merge commit (" + GraphNode.describe(this.sourceNode) + ") can't be rebased using Drag-and-Drop.");
			return Collections.emptyList();
		}

		ObjectId2 parentCommit = ((GraphNode)parents.get(0)).getCommit();
		if (parentCommit == null) {
			this.errorSink.set("The root commit can't be rebased.");
			return Collections.emptyList();
		}

		if (parentCommit.equals(this.provider.targetNode.getCommit())) {
			this.errorSink.set("Rebasing a commit onto its parent is a no-op.");
			return Collections.emptyList();
		}

		List resultCandidates = new ArrayList();
		GraphNode currentNode = this.sourceNode;
		// Starts at 1 and is bumped once per visited node, so ranges use commitCount - 1: a branch
		// on the source node itself yields a count of 1.
		int commitCount = 1;

		// Walk up along the single-child chain until a branch ref (or the target commit) is reached.
		while(true) {
			if (links.getParents(currentNode).size() != 1) {
				this.errorSink.set("Merge commit (" + GraphNode.describe(currentNode) + ") can't be rebased using Drag-and-Drop.");
				return Collections.emptyList();
			}

			List children = new ArrayList(links.getChildren(currentNode));
			Iterator iterator = children.iterator();

			while(iterator.hasNext()) {
				GraphNode child = (GraphNode)iterator.next();
				// Children with a non-null origin are left out, so they neither count as a fork
				// nor get walked into.
				if (child.getOrigin() != null) {
					iterator.remove();
				}
			}

			++commitCount;
			int fanOut = children.size();
			if (fanOut > 1) {
				this.errorSink.set("Fork commits (" + GraphNode.describe(currentNode) + ") can't be rebased -- this operation is too complex.");
				return Collections.emptyList();
			}

			if (this.targetCommit == null || Objects.equal(currentNode.getCommit(), this.targetCommit)) {
				boolean branchFound = false;

				for (Object ref : currentNode.getRefs()) {
					RefName2 name = ref instanceof NodeRef ? ((NodeRef) ref).getName() : ((CommitRef) ref).getRef();
					if (name == null || !name.isBranch()) {
						continue;
					}

					branchFound = true;
					// A primary NodeRef goes to the front of the list; other branch refs are
					// appended in the order found.
					resultCandidates.add(ref instanceof NodeRef && ((NodeRef) ref).isPrimary() ? 0 : resultCandidates.size(), new CommitRange2(name, parentCommit, commitCount - 1));
				}

				// With a fixed target the walk ends on that node even without a branch ref;
				// without one it ends at the first node carrying a branch.
				if (this.targetCommit != null || branchFound) {
					break;
				}
			}

			// A node with no remaining children ends the walk and returns whatever was collected,
			// possibly nothing.
			if (fanOut == 0) {
				break;
			}

			currentNode = (GraphNode)children.get(0);
		}

		return resultCandidates;
	}
}
