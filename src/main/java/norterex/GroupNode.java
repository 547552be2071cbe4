/*
 * An item source that also provides a node list and a count.
 */
package norterex;

import java.util.List;

public interface GroupNode extends ItemSource {

   List getNodes();

   int getCount();
}
