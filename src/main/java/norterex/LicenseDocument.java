/*
 * Holds the entries of a license file as an immutable, ordered key-value map with typed getters.
 * Each getter first trims through Strings.trimToNull and treats a null result as absent. Absent
 * values give a default or, for getString, an exception. Values that are present but malformed
 * raise a LicenseException that names the key.
 */
package norterex;

import java.io.File;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseDocument {

    private static final String VERSION_KEY = "Version";

    private final Map<String, String> values;
    private final File origin;

    public LicenseDocument() {
        // The empty document points at the default license file name.
        this(Collections.<String, String>emptyMap(), new File(LicenseTexts2.fileName()));
    }

    public LicenseDocument(@NotNull Map<String, String> values, @NotNull File origin) {
        // Copying into a LinkedHashMap keeps the given order and detaches the document from later
        // changes to the caller's map.
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        this.origin = origin;
    }

    @Nullable
    public String getOptionalString(@NotNull String key) {
        return Strings.trimToNull(values.get(key));
    }

    @NotNull
    public String getString(@NotNull String key) throws LicenseException {
        final String value = getOptionalString(key);
        if (value == null) {
            throw new LicenseException("The license file lacks the entry '" + key + "'.");
        }
        return value;
    }

    @Nullable
    public Date getDate(@NotNull String key, @Nullable Date defaultValue) throws LicenseException {
        final String value = getOptionalString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // The date format is shared through LicenseStore, so parses lock it to keep concurrent
            // callers from interleaving.
            synchronized (LicenseStore.dateFormat) {
                return LicenseStore.dateFormat.parse(value);
            }
        } catch (ParseException e) {
            throw new LicenseException("The license file has an invalid date for '" + key + "'.");
        }
    }

    @Nullable
    public Integer getInteger(@NotNull String key, @Nullable Integer defaultValue) throws LicenseException {
        final String value = getOptionalString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Only plain integers are accepted: "12" gives 12, while "1.5" or "12a" raise a
            // LicenseException.
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new LicenseException("The license file has an invalid number for '" + key + "'.");
        }
    }

    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        final String value = getOptionalString(key);
        // parseBoolean is true only for "true" in any letter case, so a present value like "yes"
        // gives false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Nullable
    public Version getVersion() {
        // Unlike the other getters, this passes the raw, untrimmed value (possibly null) straight
        // to Version.parse.
        return Version.parse(values.get(VERSION_KEY));
    }

    @NotNull
    public File getOrigin() {
        return origin;
    }
}
