/*
 * Holds the program's names and contact details in static fields that init overwrites in one call.
 * Until init runs, the two names have built-in defaults, while the emails, vendor and vendor
 * directory are null. getName and get return the same full name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ProgramName {

    private static String shortName = "NorteRex";
    private static String name = "NorteRex/Hg";
    private static String supportEmail;
    private static String salesEmail;
    private static String vendor;
    private static String vendorDirectory;

    private ProgramName() {
    }

    /**
     * Each call replaces all six fields with no check, so nullable arguments can leave the contact
     * fields null.
     */
    public static void init(@NotNull String shortName, @NotNull String name, String supportEmail, String salesEmail, String vendor, String vendorDirectory) {
        ProgramName.shortName = shortName;
        ProgramName.name = name;
        ProgramName.supportEmail = supportEmail;
        ProgramName.salesEmail = salesEmail;
        ProgramName.vendor = vendor;
        ProgramName.vendorDirectory = vendorDirectory;
    }

    @NotNull
    public static String getName() {
        return name;
    }

    @NotNull
    public static String get() {
        return name;
    }

    @NotNull
    public static String getShortName() {
        return shortName;
    }

    public static String getSupportEmail() {
        return supportEmail;
    }

    public static String getSalesEmail() {
        return salesEmail;
    }

    public static String getVendor() {
        return vendor;
    }

    public static String getVendorDirectory() {
        return vendorDirectory;
    }
}
