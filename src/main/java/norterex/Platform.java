/*
 * Answers platform questions from the os.name system property, which is lowercased once at class
 * load with the root locale, and derives feature switches from those answers. An absent property
 * reads as empty, so every OS test is false and isOtherUnix is true.
 */
package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class Platform {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    private Platform() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isMacOs() {
        return isMac();
    }

    public static boolean isMacOS() {
        return isMac();
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    public static boolean isCygwin() {
        // Cygwin counts only on Windows with the CYGWIN environment variable set, whatever its
        // value.
        return isWindows() && System.getenv("CYGWIN") != null;
    }

    public static boolean isSolaris() {
        return OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris");
    }

    public static boolean isBsd() {
        // Matches anywhere in the name, so names such as freebsd or openbsd count.
        return OS_NAME.contains("bsd");
    }

    public static boolean isOtherUnix() {
        // True for anything other than Windows, macOS or Linux, which includes Solaris, BSD and an
        // empty name.
        return !isWindows() && !isMac() && !isLinux();
    }

    public static boolean isVersionCheckRequired() {
        return true;
    }

    public static boolean isRestricted() {
        return isMac();
    }

    public static boolean isCompactPlatform() {
        return isWindows();
    }

    public static boolean useGlassIcons() {
        return isWindows();
    }

    public static boolean useColorsIfSelectedByDefault() {
        return !isMac();
    }

    public static boolean needsClipReset() {
        return isLinux();
    }

    public static boolean hasNativeFileWatcher() {
        return isWindows() || isLinux();
    }

    public static boolean hasNativeEncoding() {
        // True when the JVM default charset is anything other than UTF-8.
        return !Charset.defaultCharset().equals(StandardCharsets.UTF_8);
    }
}
