/*
 * Stores menu item descriptions and action instances by id, in two separate maps. create,
 * createItem and the text-taking register all build a new ActionItem after Assertions.check
 * confirms the id has no item yet. getItems returns the items in creation order. Registering an
 * action replaces any earlier action under the same id.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionRegistry implements ActionHandler {
    private final Map<ActionId, ActionItem> items = new LinkedHashMap<ActionId, ActionItem>();
    private final Map<ActionId, ContentComponent> actions = new HashMap<ActionId, ContentComponent>();

    @NotNull
    public ActionItem create(@NotNull ActionId id, @NotNull String text, @NotNull String description) {
        // Guards against defining an item twice, so a second create for the same id cannot
        // silently replace the first.
        Assertions.check(!items.containsKey(id));
        final ActionItem item = new ActionItem(id, text, description);
        items.put(id, item);
        return item;
    }

    @NotNull
    public ActionItem createItem(@NotNull ActionId id, @NotNull String text, @NotNull String description) {
        return create(id, text, description);
    }

    @NotNull
    public ActionItem register(@NotNull ActionId id, @NotNull String text, @NotNull String description) {
        return create(id, text, description);
    }

    public void register(@NotNull ContentComponent action, @NotNull ActionId id) {
        actions.put(id, action);
    }

    @Nullable
    @Override
    public ContentComponent getAction(@NotNull ActionId id) {
        return actions.get(id);
    }

    @Nullable
    @Override
    public ActionItem getItem(@NotNull ActionId id) {
        return items.get(id);
    }

    @NotNull
    public List<ActionItem> getItems() {
        // A copy of the map's values, so callers cannot alter the registry through the returned
        // list.
        return new ArrayList<ActionItem>(items.values());
    }
}
