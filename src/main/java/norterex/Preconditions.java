/*
 * Throws unchecked exceptions when a condition fails: IllegalStateException from check, and
 * IllegalArgumentException from the argument and entry-count checks. It also hands out one shared
 * logger.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class Preconditions {
    private static final Logger2 logger = LoggerFactory.getLogger("norterex.svn");

    private Preconditions() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Assertion failed");
        }
    }

    public static void check(boolean condition, @NotNull String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkArgument(boolean condition, @NotNull String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkEntryCount(int expected, int count) {
        // Example: checkEntryCount(3, 2) throws with "Expected 3 entries, got 2".
        if (count != expected) {
            throw new IllegalArgumentException("Expected " + expected + " entries, got " + count);
        }
    }

    @NotNull
    public static Logger2 getLogger() {
        return logger;
    }
}
