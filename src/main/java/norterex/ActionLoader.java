/*
 * Process-wide flag that load sets and isLoaded reads. It is volatile, so other threads see the
 * change.
 */
package norterex;

final class ActionLoader {

    private static volatile boolean loaded;

    private ActionLoader() {
    }

    static void load() {
        loaded = true;
    }

    static boolean isLoaded() {
        return loaded;
    }
}
