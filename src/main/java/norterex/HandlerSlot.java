/*
 * Per-repository dispatch point: an event goes to the override handler when one is set, otherwise
 * to the default ChangeNotifier; RepositoryWatcher sets and clears the override.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class HandlerSlot
  implements ChangeSource
{

  private final ChangeSource defaultHandler;
  ChangeSource overrideHandler;

  HandlerSlot(@NotNull ChangeNotifier handler) {
    this.defaultHandler = handler;
  }

  @Override
  public void handle(ChangeEvent2 change)
  {
    if (overrideHandler != null) {
      overrideHandler.handle(change);
      return;
    }
    defaultHandler.handle(change);
  }
}
