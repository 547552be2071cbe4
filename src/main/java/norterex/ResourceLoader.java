/*
 * Static helper that finds class-path resources relative to a given class and fails fast on
 * missing ones, and also keeps a process-wide initialized flag.
 */
package norterex;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public final class ResourceLoader {

    private static volatile boolean initialized;

    private ResourceLoader() {
    }

    public static void initialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    @NotNull
    public static URL getResource(@NotNull Class<?> owner, @NotNull String name) {
        final URL url = owner.getResource(name);
        // Throws instead of returning null, so callers never receive a null URL.
        if (url == null) {
            throw new IllegalStateException("Missing resource " + name);
        }
        return url;
    }
}
