/*
 * Hands a project window its services, each through a getter whose annotation forbids null: log
 * requests, the window registry, the application, repositories, actions, menus, toolbars,
 * selection and settings stores, and progress reporting. LogService is the only nested type and
 * turns a location, flags and an owner window into a LogRequest.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface AppContext2 {
    /** Opens repositories for loading their log. */
    interface LogService {
        /**
         * Throws AppException when no request can be made; the result is never null by its
         * annotation.
         */
        @NotNull
        LogRequest createLogRequest(@NotNull Location location, int flags, @NotNull OwnerWindow owner) throws AppException;
    }

    @NotNull
    LogService getLogService();

    @NotNull
    WindowRegistry getIndex();

    /** The application's services that its project windows use: opening project windows, the preferences. */
    @NotNull
    AppContext getApplication();

    @NotNull
    RepositoryAccessor getRepositories();

    @NotNull
    FileViewHandler getBlameService();

    @NotNull
    GitConfigAccess getFSProvider();

    @NotNull
    ClientFactory getHost();

    @NotNull
    ClientFactory getCommitSource();

    @NotNull
    ViewContext getConfiguration();

    @NotNull
    ActionRegistry getActionRegistry();

    @NotNull
    MainMenus getMainMenus();

    @NotNull
    ToolbarBuilder getToolbarBuilder();

    @NotNull
    CompareFactory getCompareFactory();

    @NotNull
    ChangeOperation getDiffKit();

    @NotNull
    ChangeListener6 getSelection();

    @NotNull
    CommentEditContext getSelection2();

    @NotNull
    Applicable getPushHandler();

    @NotNull
    HostingProviders getSelectionStore();

    @NotNull
    RootSettingsLookup getSettingsStore();

    @NotNull
    ProgressCallback getCallback();

    @NotNull
    ClientFactory getScheduler();

    /** Tells the windows which settings files have changed. */
    @NotNull
    PathChangeNotifier getSettingsNotifier();
}
