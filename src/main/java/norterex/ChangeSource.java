/*
 * Default methods chain onEvent to handle to handleEvent to onLoaded, and the last does nothing,
 * so an implementer overrides whichever step it needs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ChangeSource {

    default void onEvent(@NotNull ChangeEvent2 event) {
        handle(event);
    }

    default void handle(@NotNull ChangeEvent2 event) {
        handleEvent(event);
    }

    default void handleEvent(@NotNull ChangeEvent2 event) {
        onLoaded(event);
    }

    default void onLoaded(@NotNull ChangeEvent2 event) {
    }
}
