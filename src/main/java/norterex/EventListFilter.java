package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

/** Narrows the item list of a session's view to the items that the subclass lets through. */
public abstract class EventListFilter {
  @NotNull
  protected final EventManager eventManager;
  @NotNull
  protected final Session session;

  protected EventListFilter(@NotNull EventManager eventManager, @NotNull Session session) {
    this.eventManager = eventManager;
    this.session = session;
  }

  protected abstract List filter(List items);
}
