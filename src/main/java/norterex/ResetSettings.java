/*
 * Persisted reset mode, mixed by default, stored under the key "mode" as the mode's value string.
 * Its accessors and its read and write methods are synchronized on the instance.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ResetSettings implements Persistable, ResetOptions {

    private ResetMode mode = ResetMode.mixed;

    @NotNull
    public static ConfigMapping descriptor() {
        final ConfigBuilder builder = new ConfigBuilder();
        // Registers the class and its no-argument constructor under the name ResetSettings so the
        // config system can create instances.
        builder.register("ResetSettings", ResetSettings.class, ResetSettings::new);
        return builder;
    }

    @NotNull
    @Override
    public synchronized ResetMode getMode() {
        return mode;
    }

    @Override
    public synchronized void setMode(@NotNull ResetMode mode) {
        this.mode = mode;
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) {
        writer.writeString("mode", mode.getValue());
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        // The current mode's value is the default, so a missing key leaves the mode unchanged.
        final String value = reader.readString("mode", mode.getValue());
        // Only these four values are recognized; an unknown stored value keeps the previous mode
        // instead of failing.
        for (final ResetMode candidate : new ResetMode[] {ResetMode.mixed, ResetMode.soft, ResetMode.hard, ResetMode.merge}) {
            if (candidate.getValue().equals(value)) {
                mode = candidate;
            }
        }
    }
}
