/*
 * Holds options for reading settings. The constructor is private, so defaults returns the only
 * instance, which has skipUnknownTypes set to true.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ReadOptions {

    private static final ReadOptions DEFAULTS = new ReadOptions(true);

    private final boolean skipUnknownTypes;

    private ReadOptions(boolean skipUnknownTypes) {
        this.skipUnknownTypes = skipUnknownTypes;
    }

    @NotNull
    public static ReadOptions defaults() {
        return DEFAULTS;
    }

    public boolean isSkipUnknownTypes() {
        return skipUnknownTypes;
    }
}
