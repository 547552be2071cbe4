/*
 * Provides the fixed key names of license entries and a property prefix. The licensee key is taken
 * from LicenseTexts2, unlike the other keys, which are literals here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LicenseKeys {

    private LicenseKeys() {
    }

    @NotNull
    public static String getPropertyPrefix() {
        return "norterex.license";
    }

    @NotNull
    public static String getProductKey() {
        return "Product";
    }

    @NotNull
    public static String getUserKey() {
        return "User";
    }

    @NotNull
    public static String getLicenseKey() {
        return "License";
    }

    @NotNull
    public static String getLicenseIdKey() {
        return "LicenseId";
    }

    @NotNull
    public static String getLicenseeKey() {
        return LicenseTexts2.nameKey();
    }
}
