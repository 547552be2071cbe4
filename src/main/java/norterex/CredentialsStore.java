/*
 * Remembers user names keyed by a string and stores them in a settings file as "key<TAB>value"
 * entries. load reads the file through a mapping that knows only the "Credentials" type, and save
 * writes with the same mapping. If reading yields anything else, load returns an empty store.
 * writeSettings and readSettings are synchronized on the store, so a save never sees a
 * half-replaced map.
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

public final class CredentialsStore implements Persistable {

    /**
     * LinkedHashMap keeps insertion order, so entries are saved in the order they were added.
     */
    private final Map<String, String> userNames = new LinkedHashMap<>();

    @NotNull
    public static CredentialsStore load(@NotNull File file, @NotNull HostingProviders hostingProviders, @NotNull Configuration passwordStore,
                                        @NotNull Set<File> resetFiles) {
        final Persistable settings = SettingsFileIO.read(file, createMapping(), resetFiles);
        // If the result is not a CredentialsStore, for example because the file was unreadable or
        // was of another type, a fresh empty store is used.
        return settings instanceof CredentialsStore ? (CredentialsStore) settings : new CredentialsStore();
    }

    public void save(@NotNull File file) throws IOException {
        SettingsFileIO.write(this, "Credentials", createMapping(), file);
    }

    @NotNull
    private static ConfigMapping createMapping() {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.register("Credentials", CredentialsStore.class, CredentialsStore::new);
        return builder;
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) {
        final List<String> entries = new ArrayList<>();
        for (final Map.Entry<String, String> entry : userNames.entrySet()) {
            // The key and value are joined by a tab, for example "host" and "user" become
            // "host\tuser".
            entries.add(entry.getKey() + "\t" + entry.getValue());
        }
        writer.writeStrings("entries", entries);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        final List<String> entries = new ArrayList<>();
        reader.readStrings("entries", entries);
        // The map is cleared first, so reading replaces the current contents instead of merging
        // into them.
        userNames.clear();
        for (final String entry : entries) {
            // The last tab splits the entry, so a key may contain tabs but a value may not:
            // "a\tb\tc" gives key "a\tb" and value "c".
            final int tab = entry.lastIndexOf('\t');
            // Entries with no tab (index -1) or with an empty key (index 0) are dropped without
            // notice.
            if (tab > 0) {
                userNames.put(entry.substring(0, tab), entry.substring(tab + 1));
            }
        }
    }
}
