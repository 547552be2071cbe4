/*
 * Global on/off switch kept in a volatile static field, so a change on one thread is seen by the
 * others; it is off until set.
 */
package norterex;

public final class SshTrace {

    private static volatile boolean enabled;

    private SshTrace() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
