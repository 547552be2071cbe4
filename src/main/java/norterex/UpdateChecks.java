/*
 * Builds the update check for a channel.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateChecks {

    private UpdateChecks() {
    }

    @NotNull
    public static UpdateCheck create(@Nullable String channel, @NotNull UpdateSettings settings, @NotNull Set icons, @Nullable Object proxy, @NotNull Object uiContext) {
        // The check address comes from the updateCheckUrl setting, with a built-in address when
        // that setting is absent; channel may be null.
        return new UpdateCheck(Settings.getString("updateCheckUrl", "https://www.vendor.example/smartgithg/update-check"), channel);
    }
}
