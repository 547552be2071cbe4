/*
 * Sleeps fractional seconds, truncated to milliseconds; an interrupt ends it early and stays
 * flagged.
 */
package norterex;

public final class Threads {

    private Threads() {
    }

    public static void sleepSeconds(double seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
