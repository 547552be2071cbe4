/*
 * Persists UI settings to a file through SettingsFileIO, with a mapping that registers only
 * UiSettings. Besides a SettingsStorage for hosting state, it keeps Texts, a map from string keys
 * to values. writeSettings flattens that map into key=value strings under texts, and readSettings
 * reads those strings back and rebuilds the map. load returns a new instance when the file does
 * not yield a UiSettings.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.SettingsStorage;

public final class UiSettings implements Persistable {

    private final SettingsStorage hostingState = new SettingsStorage();
    private final Texts texts = new Texts();

    @NotNull
    public static UiSettings load(@NotNull File file, @NotNull Set<File> resetFiles) {
        final Persistable settings = SettingsFileIO.read(file, createMapping(), resetFiles);
        return settings instanceof UiSettings ? (UiSettings) settings : new UiSettings();
    }

    public void save(@NotNull File file) throws IOException {
        SettingsFileIO.write(this, "UiSettings", createMapping(), file);
    }

    @NotNull
    private static ConfigMapping createMapping() {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.register("UiSettings", UiSettings.class, UiSettings::new);
        return builder;
    }

    @NotNull
    public SettingsStorage getHostingState() {
        return hostingState;
    }

    @NotNull
    public Texts get() {
        return texts;
    }

    @Override
    public void writeSettings(@NotNull SettingsWriter writer) {
        writer.writeStrings("texts", texts.toEntries());
    }

    @Override
    public void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        final List<String> entries = new ArrayList<>();
        // Entries are read into a fresh list and only then handed to texts, which replaces its
        // contents.
        reader.readStrings("texts", entries);
        texts.fromEntries(entries);
    }

    public static final class Texts {

        /**
         * LinkedHashMap keeps insertion order, so entries are written in the order they were added
         * or read.
         */
        private final Map<String, String> values = new LinkedHashMap<>();

        @Nullable
        public synchronized String getText(@NotNull String key) {
            return values.get(key);
        }

        @NotNull
        synchronized List<String> toEntries() {
            final List<String> entries = new ArrayList<>();
            for (final Map.Entry<String, String> entry : values.entrySet()) {
                // Example: key "a" with value "b=c" is written as "a=b=c".
                entries.add(entry.getKey() + "=" + entry.getValue());
            }
            return entries;
        }

        synchronized void fromEntries(@NotNull List<String> entries) {
            // Clearing first makes reading a replacement; an empty list leaves the map empty.
            values.clear();
            for (final String entry : entries) {
                // Splits at the first '=', so "a=b=c" reads back as key "a" and value "b=c"; an
                // entry without '=' or starting with it (index 0, empty key) is dropped.
                final int index = entry.indexOf('=');
                if (index > 0) {
                    values.put(entry.substring(0, index), entry.substring(index + 1));
                }
            }
        }
    }
}
