/*
 * Reads, checks and installs license files for this product. Every read goes through read, which
 * loads the file's bytes and passes them to loadLicense together with the class's key parts.
 * readLicense prefers the stored license file and falls back to findLicenseFile; loadFile
 * validates a chosen file, rejects it when isExpired says so, and copies it over the stored one.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ProductLicense extends LicenseDetails {

    // The vendor's public key is not part of this build, so no license file passes the signature check.
    private static final String KEY_MODULUS = null;
    private static final String KEY_EXPONENT = null;

    private final ProductVersion version;

    private ProductLicense(@NotNull File directory, @NotNull ProductVersion version) {
        super(directory);
        this.version = version;
    }

    @NotNull
    static LicenseDetails create(@NotNull File directory, @NotNull ProductVersion version) {
        return new ProductLicense(directory, version);
    }

    @Override
    protected boolean acceptsFile(File file) {
        // Null, missing or directory paths are rejected up front; any read or license failure also
        // answers false, and expiry is not checked here.
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            read(file);
            return true;
        } catch (IOException | LicenseException e) {
            return false;
        }
    }

    @Nullable
    @Override
    public LicenseInfo2 readLicense() {
        File file = getLicenseFile();
        if (!file.isFile()) {
            // Used only when the stored license file is missing; if no file is found, there is no
            // license.
            file = findLicenseFile();
            if (file == null) {
                return null;
            }
        }
        try {
            return read(file);
        } catch (IOException | LicenseException e) {
            return null;
        }
    }

    @Override
    public boolean loadFile(File file) throws IOException, LicenseException {
        final LicenseInfo2 info = read(file);
        if (isExpired(info)) {
            throw new LicenseException("The license is not valid for this version.");
        }
        // The copy happens only after the file has been read and has passed the expiry check, and
        // it replaces any stored license.
        Files.copy(file.toPath(), getLicenseFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }

    @Override
    protected boolean isExpired(@NotNull LicenseInfo2 info) {
        final Date now = new Date();
        if (info.getDemoUntil() != null && now.after(info.getDemoUntil())) {
            return true;
        }
        if (info.getValidUntil() != null && now.after(info.getValidUntil())) {
            return true;
        }
        // Checks three independent limits, each skipped when unset: a demo end already passed, a
        // validity end already passed, or this build released after free updates ended. A license
        // whose free updates ended before this release counts as expired even while it is still
        // valid.
        return info.getFreeUpdatesUntil() != null && version.getReleaseDate().after(info.getFreeUpdatesUntil());
    }

    @NotNull
    private LicenseInfo2 read(@NotNull File file) throws IOException, LicenseException {
        return loadLicense(new ContentBlob(readBytes(file)), KEY_MODULUS, KEY_EXPONENT, true);
    }
}
