package norterex;

final class ConfigDefaults {

    /**
     * Marked volatile so other threads see the flag once it is set. Nothing resets it.
     */
    private static volatile boolean initialized;

    private ConfigDefaults() {
    }

    static void initialize() {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
