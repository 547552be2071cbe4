/*
 * Keeps flags for notifications in a Properties table keyed by state name and notification id, and
 * reads and writes it as an XML file. Every method that touches the table after loading is
 * synchronized, since the center and its tracker use one instance.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class NotificationSettings {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.notifications");

    private final Properties states = new Properties();

    @NotNull
    public static NotificationSettings load(@NotNull File file, @NotNull Set<File> resetFiles) {
        final NotificationSettings settings = new NotificationSettings();
        try (InputStream input = new FileInputStream(file)) {
            settings.states.loadFromXML(input);
        } catch (FileNotFoundException e) {
            // no notification state stored yet
        } catch (IOException e) {
            // A file that cannot be read is logged, whatever was partly read is cleared, and the
            // file is added to resetFiles for the caller to see.
            LOG.error("could not read " + file, e);
            settings.states.clear();
            resetFiles.add(file);
        }
        return settings;
    }

    public synchronized void save(@NotNull File file) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            states.storeToXML(output, null, "UTF-8");
        }
    }

    public synchronized boolean isSet(@NotNull String state, @NotNull String notificationId) {
        // Keys are state.id, e.g. "dismissed.update" for the state "dismissed" and the id
        // "update"; only the key's presence counts, the stored value is never read.
        return states.containsKey(state + "." + notificationId);
    }

    public synchronized void set(@NotNull String state, @NotNull String notificationId) {
        states.setProperty(state + "." + notificationId, "true");
    }
}
