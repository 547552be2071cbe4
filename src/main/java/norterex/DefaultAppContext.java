/*
 * Application-wide context built from one session. It creates the window registry, preferences
 * dialog, Hg and Git services, project opener, new-window action and command launcher once in its
 * constructor. It hands out these objects, or pieces of the session, through the AppContext
 * getters. It also acts as its own UI component context. Several getters share one object: the
 * preferences dialog, the session scheduler, the session license and the session's settings each
 * back more than one getter.
 */
package norterex;

import com.miratra.common.gui.ComponentContext;
import com.miratra.common.gui.ProjectManagerView;
import org.jetbrains.annotations.NotNull;

final class DefaultAppContext implements AppContext, ComponentContext {
    @NotNull
    private final AppSession session;
    @NotNull
    private final WindowRegistry index;
    @NotNull
    private final ProjectOpener projectWindows;
    @NotNull
    private final ResolveLauncher commandFactory;
    @NotNull
    private final HgServices hgServices;
    @NotNull
    private final GitServices gitServices;
    /**
     * History, the event bus and the logger are created per context and are not taken from the
     * session.
     */
    @NotNull
    private final History history = new History();
    @NotNull
    private final EventBus events = new EventBus();
    @NotNull
    private final Logger2 logger = LoggerFactory.getLogger("norterex.events");
    @NotNull
    private final PreferencesDialog preferences;
    @NotNull
    private final NewWindowAction newWindow;

    DefaultAppContext(@NotNull AppSession session) {
        this.session = session;
        // The registry is built first because the Hg and Git services both receive it.
        this.index = new WindowRegistry(session.getUpdateSettings());
        this.preferences = new PreferencesDialog(session.getSettingsManager(), session.getScheduler());
        this.hgServices = new HgServices(index, session.getSettingsManager(), session.getScheduler());
        // This context is handed to ProjectOpener here and to GitServices on the next line, before
        // newWindow and commandFactory are assigned. Those two fields are still null if read
        // during those constructors.
        this.projectWindows = new ProjectOpener(this, session.getSettingsManager().getSettings());
        this.gitServices = new GitServices(this, index, projectWindows, session.getSettingsManager(), session.getScheduler());
        // Depends on projectWindows, so it must come after the project opener is created.
        this.newWindow = new NewWindowAction(projectWindows);
        // getEventBus reads only the session, so calling it this early in the constructor is fine.
        this.commandFactory = new ResolveLauncher(session.getAppPaths(), session.getLicense().getLicenseInfo(), getEventBus(), session.getScheduler());
    }

    @NotNull
    @Override
    public WindowRegistry getIndex() {
        return index;
    }

    @NotNull
    @Override
    public ComponentContext getUiContext() {
        // The context is its own ComponentContext, which its class declaration allows.
        return this;
    }

    @NotNull
    @Override
    public ProjectManagerView getComponent(@NotNull String id) {
        // Any id gives a new, empty view object on every call.
        return new ProjectManagerView() {
        };
    }

    @NotNull
    @Override
    public String getString(@NotNull String key) {
        return Strings2.localize(key);
    }

    @NotNull
    @Override
    public LicenseDetails getBranchStore() {
        return session.getLicense();
    }

    @NotNull
    @Override
    public LicenseFormatter getEventBus() {
        // Looks up the session's current settings on each call instead of caching the result.
        return session.getSettingsManager().getSettings().getLicenseFormatter();
    }

    @NotNull
    @Override
    public ProjectSelectionHandler getProjectWindows() {
        return projectWindows;
    }

    @NotNull
    @Override
    public ProjectCollection getPreferences() {
        return session.getSettingsManager().getProjects();
    }

    @NotNull
    @Override
    public StateListener2 getStashStore() {
        // Returns the same preferences dialog that getDialogs returns.
        return preferences;
    }

    @NotNull
    @Override
    public ResolveLauncher getCommandFactory() {
        return commandFactory;
    }

    @NotNull
    @Override
    public SettingsManager getSettingsManager() {
        return session.getSettingsManager();
    }

    @NotNull
    @Override
    public AppContext2 getGitServices() {
        return gitServices;
    }

    @NotNull
    @Override
    public HgServices getHgServices() {
        return hgServices;
    }

    @NotNull
    @Override
    public ClientFactory getSettings() {
        // Returns the session scheduler, the same object getRemoteStore returns.
        return session.getScheduler();
    }

    @NotNull
    @Override
    public History getHistory() {
        return history;
    }

    @NotNull
    @Override
    public EventBus getEvents() {
        return events;
    }

    @NotNull
    @Override
    public Logger2 getLogger() {
        return logger;
    }

    @NotNull
    @Override
    public LicenseDetails getLicense() {
        // Returns the session license, which is also returned by getBranchStore and
        // getRepositoryStore.
        return session.getLicense();
    }

    @NotNull
    @Override
    public NotificationCenter getNotifications() {
        return session.getNotifications();
    }

    @NotNull
    @Override
    public DialogManager getDialogs() {
        return preferences;
    }

    @NotNull
    @Override
    public ApplicationSettings getCredentialStore() {
        // Returns the session's current settings object, looked up on each call.
        return session.getSettingsManager().getSettings();
    }

    @NotNull
    @Override
    public ClientFactory getRemoteStore() {
        return session.getScheduler();
    }

    @NotNull
    @Override
    public LicenseDetails getRepositoryStore() {
        return session.getLicense();
    }

    @NotNull
    @Override
    public AppSession getTagStore() {
        return session;
    }

    @NotNull
    @Override
    public NewWindowAction getObjectStore() {
        return newWindow;
    }
}
