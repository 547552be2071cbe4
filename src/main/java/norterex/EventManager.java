/*
 * Keeps listeners and, on fireChanged, passes this manager to each one in registration order. Each
 * listener's own accepts check decides whether it reacts.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class EventManager {
  private final List<EventManagerListener<EventManager>> listeners = new CopyOnWriteArrayList<>();

  public void addListener(@NotNull EventManagerListener<EventManager> listener) {
    listeners.add(listener);
  }

  public void fireChanged() {
    for (EventManagerListener<EventManager> listener : listeners) {
      listener.handle(this);
    }
  }
}
