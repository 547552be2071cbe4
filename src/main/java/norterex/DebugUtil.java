/*
 * Static debug switches and helpers for debug strings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DebugUtil {

    /**
     * Read once, when the class loads, from the "norterex.debug" setting, with false as the
     * default. DEFAULT and enabled hold the same value.
     */
    public static final boolean DEBUG = Settings.getBoolean("norterex.debug", false);
    public static final boolean DEFAULT = DEBUG;
    public static final boolean enabled = DEBUG;

    private DebugUtil() {
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isReleaseBuild() {
        return ProductVersion.getInstance().isReleaseBuild();
    }

    @NotNull
    public static String identityString(@NotNull Object object) {
        // Outside debug mode this is an empty string, so suffixes disappear from output. In debug
        // mode an identity hash of 255 gives "@ff".
        return DEBUG ? "@" + Integer.toHexString(System.identityHashCode(object)) : "";
    }

    @NotNull
    public static String identitySuffix(@NotNull Object object) {
        return identityString(object);
    }

    @NotNull
    public static String toDebugString(@Nullable Object value) {
        // Gives the simple class name and then the value's toString in brackets, for example
        // Integer 5 gives "Integer[5]".
        return value == null ? "null" : value.getClass().getSimpleName() + "[" + value + "]";
    }

    @NotNull
    public static String describe(@Nullable Object value) {
        return toDebugString(value);
    }
}
