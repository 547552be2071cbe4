/*
 * Runtime checks that throw IllegalStateException: every boolean variant goes through check, and
 * every value variant goes through notNull, which returns the value unchanged when it is not null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class Assertions {

    private Assertions() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Assertion failed");
        }
    }

    /**
     * Overload for values: it returns the argument so a call can wrap an expression.
     */
    public static <T> T check(@Nullable T value) {
        return notNull(value);
    }

    public static void assertTrue(boolean condition) {
        check(condition);
    }

    public static void isTrue(boolean condition) {
        check(condition);
    }

    public static void require(boolean condition) {
        check(condition);
    }

    public static <T> T require(@Nullable T value) {
        return notNull(value);
    }

    public static <T> T notNull(@Nullable T value) {
        if (value == null) {
            throw new IllegalStateException("Unexpected null value");
        }
        return value;
    }

    public static <T> T assertNotNull(@Nullable T value) {
        return notNull(value);
    }

    public static <T> T checkNotNull(@Nullable T value) {
        return notNull(value);
    }

    /**
     * Always throws, with the given cause attached.
     */
    public static void unreachable(Throwable cause) {
        throw new IllegalStateException("Unreachable code reached", cause);
    }

    /**
     * Always throws, reusing the cause's message as its own.
     */
    public static void handleUnexpected(Throwable cause) {
        throw new IllegalStateException(cause.getMessage(), cause);
    }
}
