/*
 * Keeps at most the last 100 events added, dropping the oldest first. Each read returns a copy.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class History {
    private static final int MAX_ENTRIES = 100;

    private final List<Object> entries = new ArrayList<Object>();

    public synchronized void add(@NotNull Object event) {
        entries.add(event);
        if (entries.size() > MAX_ENTRIES) {
            // Adding the 101st event removes the first one, so the size never exceeds the limit.
            entries.remove(0);
        }
    }

    @NotNull
    public synchronized List<Object> getEntries() {
        return new ArrayList<Object>(entries);
    }
}
