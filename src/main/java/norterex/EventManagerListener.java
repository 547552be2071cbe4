/*
 * Base listener that filters before acting: handle calls notifyListener only when the subclass's
 * accepts returns true for that event.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class EventManagerListener<T> {
  private final T source;

  protected EventManagerListener(@NotNull T source) {
    this.source = source;
  }

  protected abstract boolean accepts(@NotNull T event);

  protected abstract void notifyListener(@NotNull T event);

  public final void handle(@NotNull T event) {
    if (accepts(event)) {
      notifyListener(event);
    }
  }
}
