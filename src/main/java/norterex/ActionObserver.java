package norterex;

import org.jetbrains.annotations.NotNull;

// Hears of each action a menu bar shows.
abstract class ActionObserver {

  /**
   * Called once for each action the menu bar shows.
   */
  protected abstract void onAction(@NotNull ActionId actionId);
}
