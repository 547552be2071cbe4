/*
 * Writes settings into a per-repository file named norterex.config inside .git, with every entry
 * under the section "norterex". FlatWriter flattens settings into dotted keys that map to lists of
 * strings. apply collects a settings object into this instance's map, and save writes each
 * collected key into the loaded file. Unless told to keep them, save drops keys whose values equal
 * the process-wide defaults that setDefaults recorded. apply must come before save; otherwise save
 * writes the file back with only what it already held.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitConfigFile {

    private static final String SECTION = "norterex";

    /**
     * Replaced as a whole by setDefaults and read by save, both under the class lock; it stays an
     * empty map until setDefaults runs, so until then no value counts as a default.
     */
    private static Map<String, List<String>> defaults = new LinkedHashMap<>();

    private final FileBasedConfig config;
    private final Map<String, List<String>> values = new LinkedHashMap<>();

    private GitConfigFile(@NotNull FileBasedConfig config) {
        this.config = config;
    }

    public static synchronized void setDefaults(@NotNull RootSettings settings) {
        final Map<String, List<String>> values = new LinkedHashMap<>();
        try {
            // On failure, the entries written before the exception stay in the map, and that
            // partial map still becomes the defaults.
            settings.writeSettings(new FlatWriter(values, ""));
        } catch (SettingsException e) {
            LoggerFactory.getLogger("norterex.settings").warn("could not determine the default root settings: " + e.getMessage());
        }
        defaults = values;
    }

    @NotNull
    public static GitConfigFile open(@NotNull File root, @Nullable FS fs) throws AppException {
        final File gitDir = new File(root, ".git");
        // Only a .git directory is accepted; a plain file named .git is rejected.
        if (!gitDir.isDirectory()) {
            throw new AppException("No Git repository: " + root);
        }
        // Without an FS, the detected file system of the platform is used.
        final FileBasedConfig config = new FileBasedConfig(new File(gitDir, "norterex.config"), fs != null ? fs : FS.DETECTED);
        try {
            config.load();
        } catch (IOException | ConfigInvalidException e) {
            throw new AppException("Could not read " + config.getFile() + ": " + e.getMessage(), e);
        }
        return new GitConfigFile(config);
    }

    public void apply(@NotNull RootSettings settings) throws AppException {
        try {
            settings.writeSettings(new FlatWriter(values, ""));
        } catch (SettingsException e) {
            throw new AppException(e.getMessage(), e);
        }
    }

    public void save(boolean includeDefaults) throws AppException {
        final Map<String, List<String>> defaultValues;
        synchronized (GitConfigFile.class) {
            defaultValues = defaults;
        }
        for (final Map.Entry<String, List<String>> entry : values.entrySet()) {
            final String key = entry.getKey();
            // The key is split at its last dot. "a.b.url" gives subsection "a.b" and name "url".
            // "color" has no dot, so dot is -1, the subsection is null and the name is "color". A
            // leading dot, as in ".x", gives no subsection and the name "x".
            final int dot = key.lastIndexOf('.');
            final String subsection = dot > 0 ? key.substring(0, dot) : null;
            final String name = key.substring(dot + 1);
            // equals compares whole lists, so ["a"] matches a default ["a"] but ["a","b"] does
            // not; a matching key is removed from the file instead of written.
            if (!includeDefaults && entry.getValue().equals(defaultValues.get(key))) {
                config.unset(SECTION, subsection, name);
            } else {
                config.setStringList(SECTION, subsection, name, entry.getValue());
            }
        }
        try {
            config.save();
        } catch (IOException e) {
            throw new AppException("Could not write " + config.getFile() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Flattens a settings tree into the shared map. Each value is stored under the prefix plus its
     * key, and a nested object gets a child writer whose prefix adds its key and a dot, so key
     * "url" inside object "remote" becomes "remote.url".
     */
    private static final class FlatWriter implements SettingsWriter {

        private final Map<String, List<String>> values;
        private final String prefix;

        FlatWriter(@NotNull Map<String, List<String>> values, @NotNull String prefix) {
            this.values = values;
            this.prefix = prefix;
        }

        @Override
        public void writeString(@NotNull String key, @Nullable String value) {
            // A null value adds nothing, so any earlier entry for that key stays in the map.
            if (value != null) {
                values.put(prefix + key, java.util.Collections.singletonList(value));
            }
        }

        @Override
        public void writeBoolean(@NotNull String key, boolean value) {
            writeString(key, String.valueOf(value));
        }

        @Override
        public void writeNullableBoolean(@NotNull String key, @Nullable Boolean value) {
            writeString(key, value != null ? value.toString() : null);
        }

        @Override
        public void putLong(@NotNull String key, long value) {
            writeString(key, String.valueOf(value));
        }

        @Override
        public void writeObject(@NotNull String key, @Nullable Persistable value) throws SettingsException {
            if (value != null) {
                value.writeSettings(new FlatWriter(values, prefix + key + "."));
            }
        }

        @Override
        public void writeStrings(@NotNull String key, @NotNull Collection<String> list) {
            // Copied into a new list, so later changes to the caller's collection do not reach the
            // map; an empty collection is stored as an empty list.
            values.put(prefix + key, new ArrayList<>(list));
        }
    }
}
