package norterex;

import org.jetbrains.annotations.NotNull;

public final class ThreadUtil {
    private ThreadUtil() {
    }

    // waits on the monitor (held by the caller) until notified; the caller re-checks its condition
    public static void waitFor(@NotNull Object monitor) {
        try {
            monitor.wait();
        }
        catch (InterruptedException ignored) {
            // the caller's loop has no way to give up: it checks its condition and waits again
        }
    }
}
