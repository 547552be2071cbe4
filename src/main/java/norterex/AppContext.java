/*
 * Exposes, on top of RepositoryServices, the application-wide services: settings, history, events,
 * logging, license, notifications, dialogs and the per-service accessors.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface AppContext extends RepositoryServices {
    @NotNull
    SettingsManager getSettingsManager();

    @NotNull
    AppContext2 getGitServices();

    @NotNull
    HgServices getHgServices();

    @NotNull
    ClientFactory getSettings();

    @NotNull
    History getHistory();

    @NotNull
    EventBus getEvents();

    @NotNull
    Logger2 getLogger();

    @NotNull
    LicenseDetails getLicense();

    @NotNull
    NotificationCenter getNotifications();

    @NotNull
    DialogManager getDialogs();
}
