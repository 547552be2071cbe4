/*
 * An event bus listener that logs each event's string form at info level, with a prefix in front
 * when one was given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EventLogger implements EventBus.Listener {
    private final Logger2 logger;
    private final String prefix;

    public EventLogger(@NotNull Logger2 logger, @Nullable String prefix) {
        this.logger = logger;
        this.prefix = prefix;
    }

    @Override
    public void onEvent(@NotNull Object event) {
        // With prefix 'bus: ', an event whose string is 'Saved' logs 'bus: Saved'. Without a
        // prefix, String.valueOf gives the bare text.
        logger.info(prefix != null ? prefix + event : String.valueOf(event));
    }
}
