/*
 * Maps a graph node's outgoing edges to items and its incoming edges to children.
 */
package norterex;

import java.util.List;

public abstract class AbstractListAccessor {
    public final List getItems(GraphNode3 node) {
        return node.getOutgoing();
    }

    public final List getChildren(GraphNode3 node) {
        return node.getIncoming();
    }
}
