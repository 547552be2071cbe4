/*
 * Acts as an ActionHandler that answers first from items added to it and then falls back to the
 * wrapped handler. Menu code can therefore add one-off items that shadow window actions with the
 * same id.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The actions of a menu or tool bar being built: the window's actions by id and the items added for it alone. */
public final class MenuContext implements ActionHandler, MenuItemSink {
  @NotNull private final ActionHandler actions;
  private final Map<ActionId, ContentComponent> items = new LinkedHashMap<ActionId, ContentComponent>();

  public MenuContext(@NotNull ActionHandler actions) {
    this.actions = actions;
  }

  @Override
  public void add(@NotNull ContentComponent menuItem) {
    final ActionId id = menuItem.getActionId();
    // An item without an id gets a key from the current count; for example, with two items already
    // stored it is keyed "menu.item2".
    items.put(id != null ? id : ActionId.of("menu.item" + items.size()), menuItem);
  }

  @NotNull
  public RefMenuSource lookup(@NotNull ActionId id) {
    // Fails through Assertions.notNull when neither source knows the id, and the cast fails if the
    // action is not a RefMenuSource.
    return (RefMenuSource) Assertions.notNull(getAction(id));
  }

  @Nullable
  @Override
  public ContentComponent getAction(@NotNull ActionId id) {
    final ContentComponent item = items.get(id);
    return item != null ? item : actions.getAction(id);
  }

  @Nullable
  @Override
  public ActionItem getItem(@NotNull ActionId id) {
    // For a local item, the ActionItem is built from the item's own text and description, with a
    // null description turned into an empty string.
    final ContentComponent item = items.get(id);
    if (item == null) {
      return actions.getItem(id);
    }
    final String description = item.getDescription();
    return new ActionItem(id, item.getText(), description != null ? description : "");
  }
}
