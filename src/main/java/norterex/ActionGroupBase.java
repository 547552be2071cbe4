/*
 * Holds the actions of one window. add stamps each action with its id, registers it under that id
 * in the local ActionRegistry and attaches it to the ActionList. The handler returned by getKind
 * looks up actions only in the local registry. For items it falls back to the shared menu bar
 * registry, so an item may be defined in either place.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The actions of a window by id, registered for its menu bar, tool bar and pop-up menus, with the window's customized accelerators. */
public abstract class ActionGroupBase {
  @NotNull protected final ActionRegistry actionRegistry = new ActionRegistry();
  @NotNull protected final ActionRegistry menuBar;
  @NotNull protected final ActionKind kind;
  @NotNull protected final ClientFactory scheduler;
  private final HostRegistry accelerators = new HostRegistry();
  private final ActionList actions = new ActionList();
  private final ActionHandler handler = new ActionHandler() {
    @Nullable
    @Override
    public ContentComponent getAction(@NotNull ActionId id) {
      return actionRegistry.getAction(id);
    }

    @Nullable
    @Override
    public ActionItem getItem(@NotNull ActionId id) {
      final ActionItem item = actionRegistry.getItem(id);
      // The local item wins; menuBar is consulted only when the local registry has none for this
      // id.
      return item != null ? item : menuBar.getItem(id);
    }
  };

  protected ActionGroupBase(@NotNull ActionRegistry menuBar, @NotNull ActionKind kind, @NotNull ClientFactory scheduler) {
    this.menuBar = menuBar;
    this.kind = kind;
    this.scheduler = scheduler;
  }

  /**
   * The id is set on the action first, so ActionList.getSelectedKeys can report it once the action
   * is attached.
   */
  protected final void add(@NotNull ActionId id, @NotNull ContentComponent action) {
    action.setActionId(id);
    actionRegistry.register(action, id);
    actions.attach(action);
  }

  @NotNull
  public final ActionHandler getKind() {
    return handler;
  }

  /**
   * Returns the accelerator registry, not actionRegistry; getActions returns actionRegistry.
   */
  @NotNull
  public final HostRegistry getActionRegistry() {
    return accelerators;
  }

  @NotNull
  public final ActionRegistry getActions() {
    return actionRegistry;
  }

  @NotNull
  public final ActionList getActionList() {
    return actions;
  }
}
