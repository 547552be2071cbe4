/*
 * Work done against the graph's node links and commit-to-node index, returning any result.
 */
package norterex;

public interface GraphCallback {
	public Object apply(NodeLinks links, CommitNodeIndex index);
}
