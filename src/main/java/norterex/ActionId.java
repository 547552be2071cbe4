/*
 * Interned identifiers: of returns one instance per string, kept in a static map. Because equals
 * is not overridden, ids compare by identity, and interning is what makes equal strings yield
 * equal ids.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ActionId {
    private static final Map<String, ActionId> ids = new HashMap<String, ActionId>();

    private final String value;

    /**
     * Synchronized so that two threads asking for the same new string still get a single instance.
     * The map only grows.
     */
    @NotNull
    public static synchronized ActionId of(@NotNull String value) {
        ActionId id = ids.get(value);
        if (id == null) {
            id = new ActionId(value);
            ids.put(value, id);
        }
        return id;
    }

    @NotNull
    public static ActionId create(@NotNull String value) {
        return of(value);
    }

    private ActionId(@NotNull String value) {
        this.value = value;
    }

    @NotNull
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
