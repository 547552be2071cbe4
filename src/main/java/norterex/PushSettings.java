/*
 * Registers PushSettings under the key "PushSettings" with a no-argument factory. Writing and
 * reading settings do nothing, so it persists no state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class PushSettings implements Persistable, PushOptions, ListenerHub {

    @NotNull
    public static ConfigMapping descriptor() {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.register("PushSettings", PushSettings.class, PushSettings::new);
        return builder;
    }

    @Override
    public void writeSettings(@NotNull SettingsWriter writer) {
    }

    @Override
    public void readSettings(@NotNull SettingsReader reader) {
    }
}
