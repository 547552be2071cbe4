/*
 * Tracks an evaluation period and a reminder schedule as millisecond timestamps, together with the
 * license key they were started for, and persists all three through the settings reader and
 * writer. begin starts the period or disables it. Long.MIN_VALUE in a field means disabled, and 0
 * means the field was never set. verifyKey restarts the period whenever the stored key differs
 * from the source's key.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class LicenseFormatter implements Persistable, LicenseServices {

    private long evalEnd;
    private long nextCheck;
    private String licenseKey;

    /**
     * Returns null if either argument is null. Returns "commercial-demo" when the license has
     * neither a free-updates nor a demo date but an evaluation end is recorded. Otherwise returns
     * the license's own edition name.
     */
    public static String describeEdition(
        final LicenseFormatter eval,
        final LicenseInfo2 description) {
        if (eval == null || description == null) {
            return null;
        }
        if (description.isPerpetual() && eval.getEvaluationEnd() != null) {
            return "commercial-demo";
        }
        return description.getEditionName();
    }

    public Date getEvaluationEnd() {
        return this.evalEnd == Long.MIN_VALUE
            ? null
            : new Date(this.evalEnd);
    }

    /**
     * Enabling sets evalEnd 2678400000 ms (31 days) ahead and nextCheck halfway to it. evalEnd
     * must be assigned first because midpoint reads it. Example: now = 0 gives evalEnd 2678400000
     * and nextCheck 1339200000.
     */
    public void begin(final boolean enable, @NotNull final LicenseSource keyInfo) {
        if (enable) {
            final long now = System.currentTimeMillis();
            this.evalEnd = now + 2678400000L;
            this.nextCheck = midpoint(now);
        } else {
            this.evalEnd = Long.MIN_VALUE;
            this.nextCheck = Long.MIN_VALUE;
        }
        this.licenseKey = keyInfo.getKey();
    }

    /**
     * Also reports expiry when the clock reads earlier than evalEnd minus the full span, which is
     * before the start time that begin recorded.
     */
    public boolean isExpired() {
        if (this.evalEnd == Long.MIN_VALUE) {
            return false;
        }
        final long now = System.currentTimeMillis();
        return now > this.evalEnd
            || now < this.evalEnd - 2678400000L;
    }

    /**
     * For a different key, restarts the period and returns false. For the same key, returns
     * whatever isExpired returns.
     */
    public boolean verifyKey(@NotNull final LicenseSource keyInfo) {
        if (!Objects.areEqual(this.licenseKey, keyInfo.getKey())) {
            begin(true, keyInfo);
            return false;
        } else {
            return isExpired();
        }
    }

    public boolean needsRefresh() {
        if (this.nextCheck == Long.MIN_VALUE) {
            return false;
        }
        final long now = System.currentTimeMillis();
        return now > this.nextCheck
            || now < this.nextCheck - 2678400000L;
    }

    /**
     * Moves nextCheck halfway to evalEnd. For example, with evalEnd 10 days away, the next
     * reminder falls 5 days away.
     */
    public void renew() {
        this.nextCheck = midpoint(System.currentTimeMillis());
    }

    /**
     * The fields stay 0 until begin runs, or until readSettings finds stored values, because
     * readSettings falls back to the current values.
     */
    public boolean isUnset() {
        return this.evalEnd == 0 || this.nextCheck == 0;
    }

    public boolean isNewInstallation() {
        return isUnset();
    }

    public boolean isReminderDue() {
        return getEvaluationEnd() != null && needsRefresh();
    }

    public void onDismissed() {
        renew();
    }

    private long midpoint(final long now) {
        return now + (this.evalEnd - now) / 2;
    }

    public void writeSettings(@NotNull final SettingsWriter writer) {
        writer.putLong("eUT", this.evalEnd);
        writer.putLong("nRT", this.nextCheck);
        writer.putString("eV", this.licenseKey);
    }

    /**
     * A missing long key keeps the current field value, but a missing key string resets licenseKey
     * to null.
     */
    public void readSettings(@NotNull final SettingsReader reader) throws SettingsException {
        this.evalEnd = reader.getLong("eUT", this.evalEnd);
        this.nextCheck = reader.getLong("nRT", this.nextCheck);
        this.licenseKey = reader.getString("eV", null);
    }

}
