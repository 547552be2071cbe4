/*
 * Checks java.specification.version: values starting with 1. are compared as strings against 1.7,
 * and any other value counts as Java 7 or newer.
 */
package norterex;

public final class JreInfo {

    private JreInfo() {
    }

    public static boolean isJava7OrNewer() {
        final String version = System.getProperty("java.specification.version", "0");
        if (version.startsWith("1.")) {
            return version.compareTo("1.7") >= 0;
        }
        return true;
    }
}
