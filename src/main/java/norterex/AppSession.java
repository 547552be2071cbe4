/*
 * Holds the session-wide objects built at start-up: paths, license, URL query, settings manager,
 * notifications, an optional command server socket, the scheduler trigger and the file monitor. It
 * creates its own UpdateSettings and a DefaultAppContext built from itself, and several getters
 * reach through that context or the settings manager. shutdown stops the background parts and
 * saves settings last.
 */
package norterex;

import java.io.IOException;
import java.net.ServerSocket;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.ComponentContext;

public final class AppSession {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.session");

    private final AppPaths appPaths;
    private final LicenseDetails license;
    private final UrlQuery urlQuery;
    private final SettingsManager settingsManager;
    private final NotificationCenter notifications;
    @Nullable
    private final ServerSocket serverSocket;
    private final Trigger trigger;
    private final com.miratra.sc.filemonitor.FileMonitor fileMonitor;
    private final UpdateSettings updateSettings;
    private final AppContext context;

    public AppSession(@NotNull AppPaths appPaths, @NotNull LicenseDetails license, @NotNull UrlQuery urlQuery,
                      @NotNull SettingsManager settingsManager, @NotNull NotificationCenter notifications,
                      @Nullable ServerSocket serverSocket, @NotNull Trigger trigger,
                      @NotNull com.miratra.sc.filemonitor.FileMonitor fileMonitor, @NotNull Display display) {
        this.appPaths = appPaths;
        this.license = license;
        this.urlQuery = urlQuery;
        this.settingsManager = settingsManager;
        this.notifications = notifications;
        this.serverSocket = serverSocket;
        this.trigger = trigger;
        this.fileMonitor = fileMonitor;
        this.updateSettings = new UpdateSettings(display);
        // Assigned last, so every other field is set when this session is handed to
        // DefaultAppContext; getContext still returns null until that constructor returns.
        this.context = new DefaultAppContext(this);
    }

    @NotNull
    public AppPaths getAppPaths() {
        return appPaths;
    }

    @NotNull
    public LicenseDetails getLicense() {
        return license;
    }

    @NotNull
    public UrlQuery getUrlQuery() {
        return urlQuery;
    }

    @NotNull
    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    @NotNull
    public NotificationCenter getNotifications() {
        return notifications;
    }

    @NotNull
    public Trigger getScheduler() {
        return trigger;
    }

    @NotNull
    public UpdateSettings getUpdateSettings() {
        return updateSettings;
    }

    @NotNull
    public AppContext getContext() {
        return context;
    }

    @NotNull
    public ProjectOpener getProjectWindows() {
        // The cast throws ClassCastException if the context's project windows are not a
        // ProjectOpener.
        return (ProjectOpener) context.getProjectWindows();
    }

    @NotNull
    public ComponentContext getUiContext() {
        return context.getUiContext();
    }

    @NotNull
    public StateListener2 getPreferences() {
        return context.getStashStore();
    }

    @NotNull
    public RepositoryList getRepositories() {
        return settingsManager.getRepositories();
    }

    @NotNull
    public CredentialsStore getCredentials() {
        return settingsManager.getCredentials();
    }

    public void shutdown() {
        // Monitor and scheduler stop first, so no further work starts while the socket closes and
        // settings are saved.
        LOG.info("shutting down");
        fileMonitor.stop();
        trigger.shutdown();
        // Null when no command server was opened.
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // Only logged, so a close failure still lets the settings save run.
                LOG.warn("could not close the command server: " + e.getMessage());
            }
        }
        settingsManager.save();
    }
}
