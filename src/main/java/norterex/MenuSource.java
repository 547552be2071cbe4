package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

// Gives the menu that contributed items go into.
interface MenuSource {

  /**
   * Never null, so callers can add items without checking first.
   */
  @NotNull
  Menu getMenu();
}
