/*
 * Forwards every event manager notification to the listener along with the fixed tab page. accepts
 * returns true, so no event is filtered out, and the binding registers itself in its constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RepositoryBinding extends EventManagerListener<EventManager>
{
  private final HgTabPage repository;
  private final RepositoryListener listener;

  public RepositoryBinding (@NotNull HgTabPage repository, @NotNull EventManager eventManager, @NotNull RepositoryListener listener)
  {
    super (eventManager);
    this.repository = repository;
    this.listener = listener;

    eventManager.addListener (this);
  }

  @Override
  protected boolean accepts (@NotNull EventManager event)
  {
    return true;
  }

  @Override
  protected void notifyListener (@NotNull EventManager event)
  {
    listener.handle (repository);
  }
}
