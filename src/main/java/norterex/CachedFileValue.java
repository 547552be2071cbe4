/*
 * Caches one computed string per File in a static map that every instance shares. getCachedValue
 * returns the stored string, or calls computeValue and stores its result; a null result removes
 * the file's entry instead. clearCache empties the cache for all instances at once. isBefore and
 * isAtOrAfter compare a value against raw text with Objects.compareStrings.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class CachedFileValue {

    /**
     * Keyed by File and holding String values; a null file is a legal key because HashMap accepts
     * null.
     */
    private static final Map cache = new HashMap();

    protected abstract String computeValue();

    public static void clearCache() {
        cache.clear();
    }

    /**
     * A null valueText makes both this and isAtOrAfter return false, so null is neither before nor
     * at-or-after any text.
     */
    public static boolean isBefore(String valueText, String rawText) {
        if (rawText == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return valueText != null && Objects.compareStrings(valueText, rawText) < 0;
    }

    public static boolean isAtOrAfter(String valueText, String rawText) {
        if (rawText == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return valueText != null && Objects.compareStrings(valueText, rawText) >= 0;
    }

    private final File file;
    private final ClientFactory owner;

    public CachedFileValue(File file, ClientFactory owner) {
        if (owner == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.file = file;
        this.owner = owner;
    }

    public final File getFile() {
        return this.file;
    }

    public final ClientFactory getOwner() {
        return this.owner;
    }

    public final boolean hasFile() {
        return this.file != null;
    }

    /**
     * computeValue runs outside the map lock, so a slow computation doesn't block lookups by other
     * instances. Two instances with the same file can both compute, and the later put wins.
     */
    public synchronized final String getCachedValue() {
        Map map = cache;
        synchronized (map) {
            String value = (String)cache.get(this.file);
            if (value != null) {
                return value;
            }
        }
        String value = this.computeValue();
        Map map2 = cache;
        synchronized (map2) {
            if (value == null) {
                cache.remove(this.file);
                return null;
            }
            cache.put(this.file, value);
            return value;
        }
    }
}
