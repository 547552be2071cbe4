/*
 * Holds one process-wide byte threshold, 128 KiB until set; volatile makes new values visible to
 * every thread.
 */
package norterex;

public final class GitAttributesLimit {

    private static volatile int threshold = 128 * 1024;

    private GitAttributesLimit() {
    }

    public static void setThreshold(int bytes) {
        threshold = bytes;
    }

    public static int getThreshold() {
        return threshold;
    }
}
