/*
 * Writes diagnostic dumps to a Logger2 at a level the caller chooses: system properties and
 * environment variables sorted by name, one key=value line each, and the class path.
 */
package norterex;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public final class SystemInfo {

    private SystemInfo() {
    }

    public static void logProperties(@NotNull Logger2 log, @NotNull LogLevel level) {
        log.log(level, "System properties:");
        for (String key : new java.util.TreeSet<>(System.getProperties().stringPropertyNames())) {
            log.log(level, "  " + key + "=" + System.getProperty(key));
        }
    }

    /**
     * Unlike the other two methods, this one logs no heading line before the entries.
     */
    public static void logEnvironment(@NotNull Logger2 log, @NotNull LogLevel level) {
        for (Map.Entry<String, String> entry : new TreeMap<>(System.getenv()).entrySet()) {
            log.log(level, "  " + entry.getKey() + "=" + entry.getValue());
        }
    }

    public static void logClassPath(@NotNull ClassLoader classLoader, @NotNull Logger2 log, @NotNull LogLevel level) {
        log.log(level, "Class path:");
        // A URLClassLoader lists its own URLs. Any other loader falls back to java.class.path
        // split on the platform path separator, which yields a single empty entry when the
        // property is missing.
        if (classLoader instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) classLoader).getURLs()) {
                log.log(level, "  " + url);
            }
            return;
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            log.log(level, "  " + entry);
        }
    }
}
