/*
 * Gives string lookups on a LicenseDocument, returning null for absent or blank-after-trim
 * entries.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseProperties {

    private final LicenseDocument document;

    public LicenseProperties(@NotNull LicenseDocument document) {
        this.document = document;
    }

    @Nullable
    public String get(@NotNull String key) {
        return document.getOptionalString(key);
    }
}
