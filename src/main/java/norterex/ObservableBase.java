/*
 * Lets subclasses ask every listener that was added to refresh, by calling notifyChanged after
 * their state changes.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public abstract class ObservableBase {
  /**
   * Copy-on-write, so a listener added while a notification is running neither breaks that loop
   * nor joins it.
   */
  private final List<SelectorBasedAction> listeners = new CopyOnWriteArrayList<>();

  public void add(@NotNull SelectorBasedAction listener) {
    listeners.add(listener);
  }

  protected void notifyChanged() {
    for (SelectorBasedAction listener : listeners) {
      listener.refresh();
    }
  }
}
