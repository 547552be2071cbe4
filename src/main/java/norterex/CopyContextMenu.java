/*
 * Reports whether copying is available and fills a given menu for a type id.
 */
package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public interface CopyContextMenu {
  boolean isCopyAvailable();

  void populateMenu(int typeId, Integer dummy, @NotNull Menu menu);
}
