/*
 * Supplies a node's parent and child lists; CachedNodeProvider passes one to getRelated.
 */
package norterex;

import java.util.List;

public interface NodeLinks {
	List getParents(Object node);
	List getChildren(Object node);
}
