/*
 * A root store loads the properties file once in its constructor. getNode makes views that share
 * the root's Properties and add a prefix ending in "/" to each key, so key x read through node
 * "ui" of node "a" is "a/ui/x". Every setter writes to the root's Properties and then rewrites the
 * whole file. Getters fall back to the default when a key is missing.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Preferences kept in a properties file; nodes are named subsets of the keys of their store.
 */
public class PreferenceStore {
    /**
     * Nodes point at the root; only the root has file and values, which stay null in nodes.
     */
    private final PreferenceStore root;
    private final String prefix;
    private final File file;
    private final Properties values;

    public PreferenceStore(@NotNull File file) {
        this.root = this;
        this.prefix = "";
        this.file = file;
        this.values = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                // A file that fails to read leaves an empty store rather than partly loaded
                // values.
                values.clear();
            }
        }
    }

    private PreferenceStore(@NotNull PreferenceStore root, @NotNull String prefix) {
        this.root = root;
        this.prefix = prefix;
        this.file = null;
        this.values = null;
    }

    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        final String value = root.values.getProperty(prefix + key);
        // Boolean.parseBoolean gives false for any text other than "true" in any letter case, so
        // an unreadable value yields false, not the default.
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public int getInt(@NotNull String key, int defaultValue) {
        final String value = root.values.getProperty(prefix + key);
        try {
            // Surrounding whitespace is trimmed; text such as "abc", or a number out of int range,
            // gives the default.
            return value != null ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setBoolean(@NotNull String key, boolean value) {
        root.values.setProperty(prefix + key, String.valueOf(value));
        // save runs on the root, since nodes have no file.
        root.save();
    }

    public void setInt(@NotNull String key, int value) {
        root.values.setProperty(prefix + key, String.valueOf(value));
        root.save();
    }

    @NotNull
    public PreferenceStore getNode(@NotNull String path) {
        return new PreferenceStore(root, prefix + path + "/");
    }

    private void save() {
        final File parent = file.getParentFile();
        // If the parent directory is missing and cannot be created, nothing is written.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            // the value stays in memory for this session
        }
    }
}
