/*
 * Looks up an action, or its menu item, by id; either lookup may return null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ActionHandler {
    @Nullable
    ContentComponent getAction(@NotNull ActionId id);

    @Nullable
    ActionItem getItem(@NotNull ActionId id);
}
