/*
 * A process-wide switch that stays on once enabled; the volatile field makes that visible across
 * threads.
 */
package norterex;

public final class SvnCloneCheck {

    private static volatile boolean enabled;

    private SvnCloneCheck() {
    }

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
