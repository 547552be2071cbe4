/*
 * Holds the update settings and the collection of managed windows. Both are fixed at construction,
 * and the getters return the same objects.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class WindowRegistry {
    private final UpdateSettings settings;
    private final ItemCollection<ManagedWindow> root = new ItemCollection<ManagedWindow>();

    public WindowRegistry(@NotNull UpdateSettings settings) {
        this.settings = settings;
    }

    @NotNull
    public UpdateSettings getSettings() {
        return settings;
    }

    @NotNull
    public ItemCollection<ManagedWindow> getRoot() {
        return root;
    }
}
