/*
 * Fans out posted events in the calling thread. Each event is first appended to every connected
 * History and then delivered to each registered Listener. connect replays a history's stored
 * entries to one listener and registers that history only once. Copy-on-write lists mean a post
 * iterates over a snapshot, so listeners added or removed during a post don't affect that post.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public final class EventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final List<History> histories = new CopyOnWriteArrayList<History>();

    public void addListener(@NotNull Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The listener here receives only the replay; it gets later posts only if it is also
     * registered with addListener.
     */
    public void connect(@NotNull History history, @NotNull Listener listener) {
        for (Object event : history.getEntries()) {
            listener.onEvent(event);
        }
        if (!histories.contains(history)) {
            histories.add(history);
        }
    }

    public void post(@NotNull Object event) {
        for (History history : histories) {
            history.add(event);
        }
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }

    public interface Listener {
        void onEvent(@NotNull Object event);
    }
}
