/*
 * Registers the class under the name "FetchSettings" for persistence. It has no fields, so writing
 * and reading its settings store and restore nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FetchSettings implements Persistable {

    @NotNull
    public static ConfigMapping descriptor() {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.register("FetchSettings", FetchSettings.class, FetchSettings::new);
        return builder;
    }

    @Override
    public void writeSettings(@NotNull SettingsWriter writer) {
    }

    @Override
    public void readSettings(@NotNull SettingsReader reader) {
    }
}
