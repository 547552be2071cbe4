/*
 * A list without duplicates that keeps insertion order. add skips an item equal to one already
 * present, and getItems returns a copy, so callers cannot change the stored list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ItemCollection<T> {
    private final List<T> items = new ArrayList<T>();

    @NotNull
    public List<T> getItems() {
        return new ArrayList<T>(items);
    }

    public void add(@NotNull T item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void remove(@NotNull T item) {
        items.remove(item);
    }

    public boolean contains(@NotNull T item) {
        return items.contains(item);
    }
}
