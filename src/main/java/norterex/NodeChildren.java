/*
 * Stateless singleton that adapts ItemSource to the tree interfaces. copyChildren builds a new
 * list from getItems, while getChildren returns whatever getChildren yields without copying it.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public final class NodeChildren implements ChildrenCopier, TreeStructure<ItemSource> {
  public static final NodeChildren INSTANCE = new NodeChildren();

  private NodeChildren() {
  }

  @Override
  public List copyChildren(ItemSource obj) {
    ItemSource itemSource = obj;
    return new ArrayList(itemSource.getItems());
  }

  @Override
  public List getChildren(ItemSource obj) {
    ItemSource itemSource = obj;
    return itemSource.getChildren();
  }
}
