/*
 * A volatile static flag; load sets it to true and isLoaded reports it.
 */
package norterex;

final class KeyLoader {

    private static volatile boolean loaded;

    private KeyLoader() {
    }

    static void load() {
        loaded = true;
    }

    static boolean isLoaded() {
        return loaded;
    }
}
