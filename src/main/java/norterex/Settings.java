/*
 * Static helpers that read configuration from JVM system properties, with findProperty alone
 * falling back to environment variables, plus constants for the home directory, line separator and
 * default charset. Typed getters parse the raw property and return the caller's default when it is
 * absent or unparsable. setBoolean writes into the system properties, so later reads in the same
 * JVM see the new value.
 */
package norterex;

import java.io.File;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Settings {

    /**
     * The home directory string is captured once at class initialization, so later changes to
     * user.home are not reflected in these aliases.
     */
    public static final String homeDirectory = System.getProperty("user.home");
    public static final String homeDir = homeDirectory;
    public static final File USER_HOME = new File(homeDirectory);
    public static final String lineSeparator = System.lineSeparator();
    public static final String encoding = Charset.defaultCharset().name();
    public static final String systemEncoding = encoding;
    public static final String DEFAULT_ENCODING = encoding;
    public static final String DEFAULT_CHARSET_NAME = encoding;

    private Settings() {
    }

    @Nullable
    public static String getProperty(@NotNull String key) {
        return System.getProperty(key);
    }

    @Nullable
    public static String findProperty(@NotNull String key) {
        final String value = getProperty(key);
        return value != null ? value : System.getenv(key);
    }

    @Nullable
    public static String getString(@NotNull String key) {
        return getProperty(key);
    }

    public static String getString(@NotNull String key, String defaultValue) {
        final String value = getProperty(key);
        return value != null ? value : defaultValue;
    }

    public static String get(@NotNull String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static void setBoolean(@NotNull String key, boolean value) {
        System.setProperty(key, String.valueOf(value));
    }

    public static boolean getBoolean(@NotNull String key, boolean defaultValue) {
        final String value = getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        final String trimmed = value.trim();
        // Accepts true/yes/1 and false/no/0 after trimming, with the words case-insensitive;
        // anything else, e.g. "on", yields defaultValue rather than false.
        if (trimmed.equalsIgnoreCase("true") || trimmed.equalsIgnoreCase("yes") || trimmed.equals("1")) {
            return true;
        }
        if (trimmed.equalsIgnoreCase("false") || trimmed.equalsIgnoreCase("no") || trimmed.equals("0")) {
            return false;
        }
        return defaultValue;
    }

    public static boolean getBooleanProperty(@NotNull String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public static int getInt(@NotNull String key, int min, int max, int defaultValue) {
        final String value = getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Clamps into [min, max]: with min 1 and max 10, " 42 " gives 10 and "-3" gives 1;
            // non-numeric or out-of-int-range text yields defaultValue.
            return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
