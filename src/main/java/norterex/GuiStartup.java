/*
 * Starts the desktop application from the display thread. run sets up the application icons there,
 * then hands the Display to a new thread named "startup" that calls the launcher, leaving the
 * display thread free. The same object is the launcher's failure handler and logs the messages and
 * progress it receives. An IOException from the launch is logged and shown in an error dialog, and
 * the process then ends with exit code -1 after the theme is shut down.
 */
package norterex;

import java.io.IOException;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class GuiStartup implements Runnable, FailureHandler {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.startup");

    private final NorteRexLauncher launcher;
    private final AppPaths appPaths;
    @Nullable
    private final String pathOrUrl;
    private final LicenseDetails license;
    private final OpenTarget target;
    private final boolean isFirstStart;
    private final MacroResolver macros;

    GuiStartup(@NotNull NorteRexLauncher launcher, @NotNull AppPaths appPaths, @Nullable String pathOrUrl, @NotNull LicenseDetails license,
               @NotNull OpenTarget target, boolean isFirstStart, @NotNull MacroResolver macros) {
        this.launcher = launcher;
        this.appPaths = appPaths;
        this.pathOrUrl = pathOrUrl;
        this.license = license;
        this.target = target;
        this.isFirstStart = isFirstStart;
        this.macros = macros;
    }

    @Override
    public void run() {
        // Display.getCurrent is null unless the calling thread is an SWT user-interface thread, so
        // run must be called there.
        final Display display = Display.getCurrent();
        AppIcons.initialize();
        final Thread thread = new Thread(() -> start(display), "startup");
        thread.start();
    }

    private void start(@NotNull Display display) {
        try {
            launcher.startApplication(pathOrUrl, appPaths, license, target, display, isFirstStart, new Trigger(), this, macros);
        } catch (IOException e) {
            LOG.error("start failed", e);
            Dialogs.showError(ProgramName.getName(), "Could not start " + ProgramName.getName() + ".", e.getMessage(), false, null);
            GuiTheme.shutdown();
            System.exit(-1);
        }
    }

    @Override
    public void setMessage(@Nullable String message) {
        if (message != null) {
            LOG.info(message);
        }
    }

    @Override
    public void setProgress(long workDone, long workTodo) {
        // Logs progress as a count of work done over work to do, for example "start progress
        // 3/10".
        LOG.debug("start progress " + workDone + "/" + workTodo);
    }
}
