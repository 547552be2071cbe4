/*
 * Receives the result of UpdateCheck and posts an INFO notification that is not persistent into
 * the session's notifications. The id contains the version, for example new-version-2.1, so each
 * version gets its own notification.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class UpdateCheckCallback {

    final NorteRexLauncher owner;
    final AppSession session;

    UpdateCheckCallback(@NotNull NorteRexLauncher owner, @NotNull AppSession session) {
        this.owner = owner;
        this.session = session;
    }

    void newVersionAvailable(@NotNull String version, @NotNull String downloadUrl) {
        session.getNotifications().addNotification(new Notification("new-version-" + version, "New version available",
                ProgramName.getName() + " " + version + " is available at " + downloadUrl, Severity.INFO, session.getNotifications(), false));
    }
}
