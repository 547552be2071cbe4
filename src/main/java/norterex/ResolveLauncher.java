/*
 * Opens the license panel, with at most one open at a time. The four collaborators given to the
 * constructor are checked for null and handed unchanged to each new LicensePanel. open must run on
 * the GUI thread. It records the owner window in parent, and while parent is set, a further call
 * only activates that window. The panel is opened with a StateResetListener that holds this
 * launcher.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;

public final class ResolveLauncher {
    private final AppPaths settings;
    private final LicenseInfo2 cache;
    private final LicenseFormatter resolver;
    private final ClientFactory listener;
    /**
     * Owner window of the open panel; while it is non-null, open activates it instead of creating
     * another panel.
     */
    OwnerWindow parent;

    public ResolveLauncher(final AppPaths settings,
                    final LicenseInfo2 cache,
                    final LicenseFormatter resolver,
                    final ClientFactory listener) {
        if (settings == null) {
            throw new IllegalArgumentException(
                    "Argument 0 for @NotNull parameter must not be null");
        }
        if (cache == null) {
            throw new IllegalArgumentException(
                    "Argument 1 for @NotNull parameter must not be null");
        }
        if (resolver == null) {
            throw new IllegalArgumentException(
                    "Argument 2 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException(
                    "Argument 3 for @NotNull parameter must not be null");
        }
        this.settings = settings;
        this.cache = cache;
        this.resolver = resolver;
        this.listener = listener;
    }

    public void open(@NotNull final OwnerWindow window) {
        if (window == null) {
            throw new IllegalArgumentException(
                    "Argument 0 for @NotNull parameter must not be null");
        }
        // Called first, so that the check-then-set of parent, which has no locking, happens on the
        // GUI thread.
        GuiTheme.checkThread();
        // only one panel at a time; a second request activates the window of the open one
        if (parent != null) {
            OwnerWindows.activate(parent);
            return;
        }
        parent = window;

        final LicensePanel panel = new LicensePanel(
                settings,
                cache,
                resolver,
                listener,
		                window);
        panel.open(new StateResetListener(this));
    }
}
