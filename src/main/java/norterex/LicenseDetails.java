/*
 * Keeps the license information read from the storage directory in a lazily loaded cache and
 * derives license states and statuses from it. Loading a new file, changing the directory or
 * discarding an expired license clears the cache, so the next getLicenseInfo reads it again.
 * getStatus combines the stored license state with the evaluation data from a LicenseFormatter.
 * The static append methods write a short usage note for non-commercial licenses into a
 * StringBuilder.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public abstract class LicenseDetails extends LicenseStore implements LicenseStorage {

    /**
     * Null means "not read yet"; only reset sets it back to null, and both are synchronized on
     * this object.
     */
    private LicenseInfo2 licenseInfo;

    protected LicenseDetails(@NotNull File directory) {
        super(directory);
    }

    protected abstract boolean isExpired(@NotNull LicenseInfo2 info);

    @Override
    public final void setDirectory(@NotNull File directory) {
        setStorageDir(directory);
        reset();
    }

    @Override
    public final boolean isLicenseFile(@NotNull File file) {
        return acceptsFile(file);
    }

    @Override
    public final void importLicense(@NotNull File file) throws IOException, LicenseException {
        // loadFile reports failure by returning false, which becomes the default "invalid"
        // exception; on success the cache is cleared so the imported license is read on next use.
        if (!loadFile(file)) {
            throw new LicenseException();
        }
        reset();
    }

    @NotNull
    public final synchronized LicenseInfo2 getLicenseInfo() {
        if (licenseInfo == null) {
            final LicenseInfo2 info = readLicense();
            // When nothing can be read, an empty LicenseInfo2 is cached, so repeated calls don't
            // read again until reset.
            licenseInfo = info != null ? info : new LicenseInfo2();
        }
        return licenseInfo;
    }

    @NotNull
    public final LicenseStatus getLicenseState() {
        final LicenseInfo2 info = getLicenseInfo();
        if (!info.isLicensed()) {
            return LicenseStatus.UNLICENSED;
        }
        // Subclasses decide expiry; this is consulted only for licensed info.
        return isExpired(info) ? LicenseStatus.LICENSE_EXPIRED : LicenseStatus.LICENSED;
    }

    @NotNull
    public final LicenseStatus getStatus(@NotNull LicenseFormatter evaluation) {
        // The checks run in order: a valid license wins, then a new installation, then an
        // evaluation with an end date, where a true verifyKey result means EVALUATION_EXPIRED. If
        // none apply, an expired license stays LICENSE_EXPIRED and anything else is
        // NON_COMMERCIAL. For example, unlicensed, not new, an end date set and verifyKey false
        // gives EVALUATION.
        final LicenseStatus state = getLicenseState();
        if (state == LicenseStatus.LICENSED) {
            return state;
        }
        if (evaluation.isNewInstallation()) {
            return LicenseStatus.NEW_INSTALLATION;
        }
        if (evaluation.getEvaluationEnd() != null) {
            return evaluation.verifyKey(LicenseSource.DEFAULT) ? LicenseStatus.EVALUATION_EXPIRED : LicenseStatus.EVALUATION;
        }
        return state == LicenseStatus.LICENSE_EXPIRED ? state : LicenseStatus.NON_COMMERCIAL;
    }

    public final synchronized void discardExpiredLicense() throws IOException {
        final File file = getLicenseFile();
        if (file.isFile() && getLicenseState() == LicenseStatus.LICENSE_EXPIRED) {
            final File expired = getExpiredLicenseFile();
            // An older expired copy is deleted first; if that fails, the rename is never tried.
            // Either failure throws and leaves the current file in place.
            if (expired.exists() && !expired.delete() || !file.renameTo(expired)) {
                throw new IOException("Could not rename " + file + " to " + expired.getName() + ".");
            }
            reset();
        }
    }

    private synchronized void reset() {
        licenseInfo = null;
    }

    /**
     * Commercial licenses add nothing; otherwise the text gets " (evaluation until ...)" with the
     * US month name and day, or " (non-commercial use only)" when there is no evaluation end.
     */
    public static void append(@NotNull LicenseInfo2 info, @NotNull LicenseFormatter evaluation, @NotNull StringBuilder builder) {
        if (info.isCommercial()) {
            return;
        }
        final Date evaluationEnd = evaluation.getEvaluationEnd();
        if (evaluationEnd != null) {
            builder.append(" (evaluation until ");
            builder.append(new SimpleDateFormat("MMMM d", Locale.US).format(evaluationEnd));
            builder.append(")");
        } else {
            builder.append(" (non-commercial use only)");
        }
    }

    public static void appendDetails(@NotNull LicenseInfo2 info, @NotNull LicenseFormatter evaluation, @NotNull StringBuilder builder) {
        append(info, evaluation, builder);
    }
}
