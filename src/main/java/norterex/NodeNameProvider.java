/*
 * Names each ItemSource by its path, so items with equal paths get equal names.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class NodeNameProvider implements NameProvider {
  @NotNull
  @Override
  public String getName(ItemSource obj) {
    ItemSource itemSource = obj;
    return itemSource.getPath();
  }
}
