/*
 * Maps placeholder names to contributors of items for SWT menus. put replaces any earlier
 * contributor for the same placeholder. putAll copies the other instance's entries into this one,
 * and the other's entry wins when both have the same placeholder.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActionInfo {
    private final Map<String, MenuItemContributor<Menu>> contributors = new HashMap<String, MenuItemContributor<Menu>>();

    public void put(@NotNull String placeholder, @NotNull MenuItemContributor<Menu> contributor) {
        contributors.put(placeholder, contributor);
    }

    @Nullable
    public MenuItemContributor<Menu> get(@NotNull String placeholder) {
        return contributors.get(placeholder);
    }

    public void putAll(@NotNull ActionInfo other) {
        contributors.putAll(other.contributors);
    }
}
