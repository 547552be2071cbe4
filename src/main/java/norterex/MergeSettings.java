/*
 * Merge settings with no stored values, so reading and writing do nothing. descriptor registers
 * the class under "MergeSettings" with its constructor as factory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class MergeSettings implements Persistable, MergeOptions {

    @NotNull
    public static ConfigMapping descriptor() {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.register("MergeSettings", MergeSettings.class, MergeSettings::new);
        return builder;
    }

    @Override
    public void writeSettings(@NotNull SettingsWriter writer) {
    }

    @Override
    public void readSettings(@NotNull SettingsReader reader) {
    }
}
