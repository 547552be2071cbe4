/*
 * Opens a URL with the platform's default program through SWT, logs a warning when it cannot be
 * launched, and returns whether the launch succeeded.
 */
package norterex;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

public final class Browser {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.browser");

    private Browser() {
    }

    public static boolean open(@NotNull String url) {
        final boolean launched = Program.launch(url);
        if (!launched) {
            LOG.warn("could not open " + url);
        }
        return launched;
    }

    /**
     * Behaves the same as open.
     */
    public static boolean openUrl(@NotNull String url) {
        return open(url);
    }
}
