/*
 * Keeps a properties file and copies its entries into system properties without overriding any
 * that are already set. The file is loaded in the constructor when it exists. loadDefaults adds
 * entries from a classpath resource for keys the file lacks, and save writes the file back when it
 * was changed or doesn't exist yet. I/O errors are printed to standard error instead of being
 * thrown.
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

public final class PropertiesFile {

    private final File file;
    private final Properties properties = new Properties();
    /**
     * Set when loadDefaults adds a key; cleared only after a successful write.
     */
    private boolean modified;

    public PropertiesFile(@NotNull File file) {
        this.file = file;
        if (file.isFile()) {
            try (InputStream input = new FileInputStream(file)) {
                properties.load(input);
            } catch (IOException e) {
                System.err.println("Could not read " + file.getAbsolutePath() + ": " + e.getMessage());
            }
        }
    }

    @NotNull
    public AppPaths apply(@NotNull AppPaths paths) {
        for (String key : properties.stringPropertyNames()) {
            applyProperty(key);
        }
        return paths;
    }

    public void loadDefaults(@NotNull String resourceName) {
        final Properties defaults = new Properties();
        try (InputStream input = PropertiesFile.class.getResourceAsStream(resourceName)) {
            // A missing resource leaves both the properties and the modified flag unchanged.
            if (input == null) {
                return;
            }
            defaults.load(input);
        } catch (IOException e) {
            System.err.println("Could not read " + resourceName + ": " + e.getMessage());
            return;
        }
        for (String key : defaults.stringPropertyNames()) {
            // Keys already present in the file keep the file's value.
            if (!properties.containsKey(key)) {
                properties.setProperty(key, defaults.getProperty(key));
                modified = true;
                applyProperty(key);
            }
        }
    }

    public void save() {
        // Example: an unchanged file that exists is not rewritten, while a file that doesn't exist
        // is written even without entries, so it gets created.
        if (!modified && file.isFile()) {
            return;
        }
        try (OutputStream output = new FileOutputStream(file)) {
            properties.store(output, ProgramName.getName() + " properties");
            modified = false;
        } catch (IOException e) {
            System.err.println("Could not write " + file.getAbsolutePath() + ": " + e.getMessage());
        }
    }

    private void applyProperty(@NotNull String key) {
        // A system property that is already set, for example from the command line, wins over the
        // file.
        if (System.getProperty(key) == null) {
            System.setProperty(key, properties.getProperty(key));
        }
    }
}
