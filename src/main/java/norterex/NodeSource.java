/*
 * Abstract source returning a collection of nodes for a given item.
 */
package norterex;

import java.util.Collection;

public abstract class NodeSource {
	public abstract Collection getNodes(Object item);
}
