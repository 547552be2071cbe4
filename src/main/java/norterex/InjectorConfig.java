/*
 * Reads the injector process's startup settings and sets up its logging. Most getters go through
 * getEnv, which ends the JVM with exit code -1 when the environment variable is missing. The port,
 * long and temp directory getters also exit on an unparsable number or a path that is not a
 * directory, so callers only ever get usable values back. initLogging picks a logger factory: a
 * default one when logging is off, otherwise one built from a bundled log4j properties file, with
 * the log going to a fresh temp file.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class InjectorConfig {
    public static String getRemoteId() {
        return getEnv("norterex.remoteId");
    }

    public static File getTempDir() {
        final String tempDir = getEnv("norterex.tempDir");
        final File result = new File(tempDir);
        if (!result.isDirectory()) {
            System.err.println("specified temp dir is invalid (" + tempDir + ")");
            System.exit(-1);
        }
        return result;
    }

    public static long getLongProperty(String key) {
        final String value = getEnv(key);

        try {
            return Long.parseLong(value);
        } catch (final NumberFormatException e) {
            System.err.println("invalid id property " + value);
            System.exit(-1);
            // Never reached after System.exit, but the compiler still needs a return value here.
            return 0;
        }
    }

    public static boolean isLogging() {
        return Settings.getBooleanProperty("norterex.logging", false);
    }

    public static int getPort() {
        final String port = getEnv("norterex.port");
        try {
            return Integer.parseInt(port);
        } catch (final NumberFormatException e) {
            System.err.println("invalid port property " + port);
            System.exit(-1);
            return 0;
        }
    }

    public static void initLogging(File tempDir) throws IOException {
        // isLogging reads a Settings property rather than an environment variable, so a missing
        // value means false instead of an exit.
        if (!isLogging()) {
            LoggerFactory.setFactory(new DefaultLoggerFactory());
        } else {
            File logFile = File.createTempFile("norterex-injector.", ".log", tempDir);
            // The log file path is published as a system property before the factory is built from
            // the properties file.
            System.setProperty("log4j.file", logFile.getAbsolutePath());

            URL propertiesUrl = ClassLocator.getResource(InjectorConfig.class, "/norterex/injector.log4j.properties");
            // When the bundled properties resource is not found, logging falls back to the default
            // factory even though logging was requested.
            if (propertiesUrl != null) {
                LoggerFactory.setFactory(ConfigLoggerFactory.fromUrl(propertiesUrl));
            } else {
                LoggerFactory.setFactory(new DefaultLoggerFactory());
            }
        }
    }

    /**
     * Returns the variable's value; when it is unset the JVM exits with -1, so the null is never
     * handed back.
     */
    private static String getEnv(String name) {
        final String value = System.getenv(name);
        if (value == null) {
            System.err.println("Environment variable " + name + " undefined");
            System.exit(-1);
        }
        return value;
    }
}
