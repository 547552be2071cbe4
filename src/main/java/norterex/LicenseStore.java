/*
 * Locates, reads and copies license files for subclasses, which decide which files they accept and
 * how to load them. findLicenseFile looks in the directory given at construction. getLicenseFile
 * and getExpiredLicenseFile use the storage directory, which setStorageDir must set first.
 * loadLicense parses content into a LicenseDocument and wraps it in a LicenseInfo2.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public abstract class LicenseStore {

    /**
     * Uses medium style in the US locale, so formatted dates do not change with the default
     * locale.
     */
    public static final DateFormat dateFormat =
        DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

    private final File directory;
    private File storageDir;

    protected LicenseStore(@NotNull final File directory) {
        this.directory = directory;
    }

    public final void copyTo(@NotNull final File target) throws IOException {
        final File source = getLicenseFile();
        if (target.equals(source)) {
            throw new IOException("Can't copy a file to itself.");
        }
        ContentComparator.copyFile(target, source);
    }

    public final void setStorageDir(final File storageDir) {
        this.storageDir = storageDir;
    }

    public final File getLicenseFile() {
        Assertions.assertNotNull(this.storageDir);
        return new File(this.storageDir, LicenseTexts2.fileName());
    }

    protected final File getExpiredLicenseFile() {
        Assertions.assertNotNull(this.storageDir);
        return new File(
            this.storageDir,
            LicenseTexts2.expiredName(LicenseTexts2.fileName()));
    }

    protected abstract boolean acceptsFile(File file);

    /**
     * Returns null when acceptsFile rejects the candidate file in the construction directory.
     */
    public final File findLicenseFile() {
        final File file = new File(this.directory, LicenseTexts2.fileName());
        if (acceptsFile(file)) {
            return file;
        }
        return null;
    }

    public abstract LicenseInfo2 readLicense();

    public abstract boolean loadFile(File file) throws IOException, LicenseException;

    @NotNull
    protected final LicenseInfo2 loadLicense(
        final ContentBlob contentBlob,
        final String moduli,
        final String exps,
        final boolean x) throws IOException, LicenseException {
        final LicenseParser licenseParser =
            new LicenseParser(
                Version.parse(moduli),
                Version.parse(exps),
                x);
        // The stream is closed in finally, so it is released even when parsing throws. A document
        // without any of the required dates then fails in the LicenseInfo2 constructor with
        // LicenseException.
        final InputStream contentStream = contentBlob.openStream();
        final LicenseDocument doc;
        try {
            doc = licenseParser.parse(contentStream);
        } finally {
            contentStream.close();
        }
        return new LicenseInfo2(doc);
    }

    public byte[] readBytes(@NotNull final File file) throws IOException {
        final InputStream in =
            new LimitedInputStream(
                new BufferedInputStream(
                    new FileInputStream(file)),
                32000);
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads one byte at a time until read returns a negative value. The
            // BufferedInputStream keeps these single-byte reads from going to the file each time.
            for (int x = in.read(); x >= 0; x = in.read()) {
                out.write(x);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

}
