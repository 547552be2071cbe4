/*
 * Process-wide flag that load sets. It is volatile so that a set from one thread is seen by all
 * others.
 */
package norterex;

final class DefaultStyles {

    private static volatile boolean loaded;

    private DefaultStyles() {
    }

    static void load() {
        loaded = true;
    }

    static boolean isLoaded() {
        return loaded;
    }
}
