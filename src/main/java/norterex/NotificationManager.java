/*
 * Static factory that builds a NotificationCenter on the given settings; the class itself cannot
 * be instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class NotificationManager {

    private NotificationManager() {
    }

    @NotNull
    public static NotificationCenter create(@NotNull NotificationSettings settings) {
        return new NotificationCenter(settings);
    }
}
