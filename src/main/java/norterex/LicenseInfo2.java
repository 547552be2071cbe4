/*
 * Holds the fields of a parsed license document and derives the license kind from which dates are
 * present. A demo date makes it a demo; any free-updates, demo or valid-until date makes it
 * licensed; none of them makes it the foundation, unlicensed kind. Edition and display names are
 * chosen from these flags and the enterprise flag, and many public methods are aliases of others.
 * The document is kept to supply properties and the license id.
 */
package norterex;

import java.util.Date;

public final class LicenseInfo2 implements LicenseInfo3 {

    private final String name;
    private final String address;
    private final String email;
    private final Date freeUpdatesUntil;
    private final Date demoUntil;
    private final Date validUntil;
    private final Date supportUntil;
    private final boolean enterprise;
    private final int licenseCount;
    private final LicenseDocument data;
    private final String source;

    /**
     * Builds the unlicensed default. With no dates, hasExpiry is false; with a null name, getName
     * returns the default licensee; the seat count is 1.
     */
    LicenseInfo2() {
        this.name = null;
        this.address = "";
        this.email = "";
        this.freeUpdatesUntil = null;
        this.demoUntil = null;
        this.validUntil = null;
        this.supportUntil = null;
        this.enterprise = false;
        this.licenseCount = 1;
        this.data = new LicenseDocument();
        this.source = "";
    }

    /**
     * Reads each field from the document. Arguments follow the private constructor's order, with
     * validUntil before demoUntil. A LicenseException from the reads or from the date check
     * propagates to the caller.
     */
    LicenseInfo2(final LicenseDocument data) throws LicenseException {
        this(
            /* name                       */ data.getOptionalString(LicenseTexts2.nameKey()),
            /* address                    */ data.getString(LicenseTexts2.addressKey()),
            /* email                      */ data.getString(LicenseTexts2.emailKey()),
            /* freeUpdatesUntil           */ data.getDate(LicenseTexts2.freeUpdatesUntilKey(), null),
            /* validUntil                 */ data.getDate(LicenseTexts2.validUntilKey(), null),
            /* demoUntil                  */ data.getDate(LicenseTexts2.demoUntilKey(), null),
            /* supportUntil               */ data.getDate(LicenseTexts2.supportUntilKey(), null),
            /* licenseCount (Enterprise)  */ data.getInteger(LicenseTexts2.licenseCountKey(), null),
            /* enterprise                 */ data.getBoolean(LicenseTexts2.enterpriseKey(), false),
            /* data                       */ data);
    }

    private LicenseInfo2(
        final String name,
        final String address,
        final String email,
        final Date freeUpdatesUntil,
        final Date validUntil,
        final Date demoUntil,
        final Date supportUntil,
        final Integer licenseCount,
        final boolean enterprise,
        final LicenseDocument data) throws LicenseException {

        // At least one of these three dates is required, so every instance built from a document
        // has hasExpiry true; only the no-argument constructor yields false.
        if (freeUpdatesUntil == null
            && demoUntil == null
            && validUntil == null) {
            throw new LicenseException();
        }

        this.name = name;
        this.address = address;
        this.email = email;
        this.freeUpdatesUntil = freeUpdatesUntil;
        this.validUntil = validUntil;
        this.demoUntil = demoUntil;
        this.supportUntil = supportUntil;
        // A missing count becomes 0 for enterprise licenses and 1 otherwise. For example, an
        // enterprise document with no count gets 0.
        this.licenseCount =
            licenseCount != null
                ? licenseCount
                : enterprise
                    ? 0
                    : 1;
        this.enterprise = enterprise;
        this.data = data;
        final Version version = data.getVersion();
        // Uses the document's version text when it is present, otherwise the origin's name.
        this.source = version != null
            ? version.toString()
            : data.getOrigin().getName();
    }

    public boolean hasExpiry() {
        return this.freeUpdatesUntil != null
            || this.demoUntil != null
            || this.validUntil != null;
    }

    public String getSource() {
        return this.source;
    }

    public boolean isCommercial() {
        return hasExpiry() && !isDemo();
    }

    public boolean isLicensed() {
        return hasExpiry();
    }

    public LicenseProperties getProperties() {
        return new LicenseProperties(this.data);
    }

    public String getLicenseId() {
        return this.data.getOptionalString(LicenseKeys.getLicenseIdKey());
    }

    /**
     * isEvaluation through getLicenseTypeName only delegate, so any change to an underlying method
     * also changes its alias.
     */
    public boolean isEvaluation() {
        return !isCommercial();
    }

    public boolean isRegistered() {
        return isCommercial();
    }

    public boolean isUnlicensed() {
        return !isLicensed();
    }

    public boolean isPersonalizedDemo() {
        return isNamedDemo();
    }

    public boolean isCustomLicense() {
        return isEnterprise();
    }

    public Date getDemoEnd() {
        return getDemoUntil();
    }

    public int getUserCount() {
        return getLicenseCount();
    }

    public String getLicenseeName() {
        return getName();
    }

    public String getLicenseTypeName(final boolean expired) {
        return getDisplayName(expired);
    }

    /**
     * True when neither the free-updates nor the demo date is set, whatever validUntil holds. The
     * default instance is therefore perpetual too.
     */
    public boolean isPerpetual() {
        return this.freeUpdatesUntil == null
            && this.demoUntil == null;
    }

    public boolean isEnterprise() {
        return this.enterprise;
    }

    public int getLicenseCount() {
        return this.licenseCount;
    }

    public String getName() {
        return this.name != null
            ? this.name
            : LicenseTexts2.defaultLicensee();
    }

    public String getAddress() {
        return this.address;
    }

    public String getEmail() {
        return this.email;
    }

    public boolean isDemo() {
        return this.demoUntil != null;
    }

    public boolean isAutoGenerated() {
        return isDemo()
            && Strings.trimToNull(this.email) == null;
    }

    public boolean isNamedDemo() {
        return isDemo() && this.name != null;
    }

    public Date getFreeUpdatesUntil() {
        return this.freeUpdatesUntil;
    }

    public Date getDemoUntil() {
        return this.demoUntil;
    }

    public Date getValidUntil() {
        return this.validUntil;
    }

    public Date getSupportUntil() {
        return this.supportUntil;
    }

    /**
     * Example: a demo with a blank email gives the auto demo edition. A non-demo enterprise
     * license with only validUntil gives the enterprise edition. No dates gives foundation.
     */
    public String getEditionName() {
        if (hasExpiry()) {
            if (isDemo()) {
                if (isAutoGenerated()) {
                    return LicenseTexts2.autoDemoEdition();
                }
                return LicenseTexts2.manualDemoEdition();
            }
            if (this.enterprise) {
                return LicenseTexts2.enterpriseEdition();
            }
            return LicenseTexts2.professionalEdition();
        }
        return LicenseTexts2.foundationEdition();
    }

    public LicenseDocument getData() {
        return this.data;
    }

    /**
     * Unlike getEditionName, a demo gets its own name only when expired is true. An unexpired demo
     * falls through to the enterprise or professional name.
     */
    public String getDisplayName(final boolean expired) {
        if (hasExpiry()) {
            if (expired && isDemo()) {
                return LicenseTexts2.professionalDemoName();
            }
            if (this.enterprise) {
                return LicenseTexts2.enterpriseName();
            }
            return LicenseTexts2.professionalName();
        }
        return LicenseTexts2.foundationName();
    }

    /**
     * The free-updates time is compared against a fixed millisecond threshold, so only later dates
     * qualify. A null address or null date makes the result false.
     */
    public boolean isLegacyBleLicense() {
        // Enterprise license marked by its address suffix and a far-future free-updates date
        return this.enterprise
            && this.address != null
            && this.address.endsWith("BLE Str.")
            && this.freeUpdatesUntil != null
            && this.freeUpdatesUntil.getTime() > 4070905200000L;
    }

}
