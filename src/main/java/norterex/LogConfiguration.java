/*
 * Builds a configuration from a Java properties file through fromFile, the only way to create one,
 * and gives package code the loaded Properties object itself.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public final class LogConfiguration {

    private final Properties properties;

    private LogConfiguration(@NotNull Properties properties) {
        this.properties = properties;
    }

    @NotNull
    public static LogConfiguration fromFile(@NotNull File file) {
        final Properties properties = new Properties();
        try (InputStream input = new FileInputStream(file)) {
            properties.load(input);
        } catch (IOException e) {
            // An unreadable or missing file is only reported on standard error, and the
            // configuration is still built from whatever the load read, possibly nothing.
            System.err.println("Could not read " + file + ": " + e.getMessage());
        }
        // The settings location defaults to the file's directory, so /x/app.properties gives /x;
        // an explicit norterex.settings entry is kept, and a file with no parent leaves the key
        // unset.
        if (!properties.containsKey("norterex.settings") && file.getAbsoluteFile().getParentFile() != null) {
            properties.setProperty("norterex.settings", file.getAbsoluteFile().getParentFile().getPath());
        }
        return new LogConfiguration(properties);
    }

    @NotNull
    Properties getProperties() {
        return properties;
    }
}
