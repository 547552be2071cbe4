/*
 * Exposes a CommitGraphModel as NodeLinks by forwarding child and parent lookups; the Object
 * overloads cast their argument, so anything that is not a GraphNode3 throws ClassCastException.
 */
package norterex;

import java.util.List;

final class GraphRelationsAdapter implements NodeLinks {
	final CommitGraphModel model;

	GraphRelationsAdapter(CommitGraphModel model) {
		this.model = model;
	}

	public List getChildren(GraphNode3 node) {
		return this.model.getChildren(node);
	}

	public List getParents(GraphNode3 node) {
		return this.model.getParents(node);
	}

	@Override
	public List getChildren(Object node) {
		return this.getChildren((GraphNode3) node);
	}

	@Override
	public List getParents(Object node) {
		return this.getParents((GraphNode3) node);
	}
}
