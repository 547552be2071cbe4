/*
 * A process-wide volatile flag: load sets it and isLoaded reads it.
 */
package norterex;

final class KeyBinding {

    private static volatile boolean loaded;

    private KeyBinding() {
    }

    static void load() {
        loaded = true;
    }

    static boolean isLoaded() {
        return loaded;
    }
}
