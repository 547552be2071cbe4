/*
 * A notification that also holds a launcher in a package-visible field; all other arguments go
 * unchanged to the Notification constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class JavaUpdateNotification extends Notification {

    final NorteRexLauncher owner;

    JavaUpdateNotification(@NotNull NorteRexLauncher owner, String id, String title, String text, @NotNull Severity severity, @Nullable NotificationSink sink, boolean persistent) {
        super(id, title, text, severity, sink, persistent);
        this.owner = owner;
    }
}
