/*
 * Looks up graph nodes by commit and collects nodes with their ancestors.
 */
package norterex;

import java.util.Collection;
import java.util.List;

public interface CommitNodeIndex {
	public List getNodesFrom(Collection nodes, GraphNode3 root, NodeLinks links);

	public GraphNode3 findNode(ObjectId2 commit);
}
