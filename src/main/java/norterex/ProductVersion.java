/*
 * Describes the running build from the build.properties resource: its version text and release
 * date, loaded once into a shared instance. A build without a usable version or date falls back to
 * a development version dated at load time. Any hyphen in the version makes the build an
 * evaluation, which expires 60 days after release; isExpiredWithGrace instead measures a year,
 * plus an optional 90 days, from the release date.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProductVersion implements VersionInfo, Application {

    /**
     * One day in milliseconds; each lifetime below is a whole multiple of it.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long PREVIEW_LIFETIME = 60 * DAY;
    private static final long VERSION_LIFETIME = 365 * DAY;
    private static final long VERSION_GRACE = 90 * DAY;

    private static ProductVersion instance;

    private final String version;
    private final Date releaseDate;
    private final boolean releaseBuild;

    private ProductVersion(@NotNull Properties properties) {
        final String versionValue = properties.getProperty("version", "");
        final String dateValue = properties.getProperty("releaseDate", "");
        final Date parsedDate = parseDate(dateValue);
        // Only a parsed date together with a non-empty version that does not start with "${"
        // counts as a release build; anything else gives "0.0.0-dev" and the current time as the
        // release date.
        this.releaseBuild = parsedDate != null && !versionValue.isEmpty() && !versionValue.startsWith("${");
        this.version = releaseBuild ? versionValue : "0.0.0-dev";
        this.releaseDate = parsedDate != null ? parsedDate : new Date();
    }

    @NotNull
    public static synchronized ProductVersion getInstance() {
        if (instance == null) {
            final Properties properties = new Properties();
            try (InputStream input = ProductVersion.class.getResourceAsStream("/norterex/build.properties")) {
                // A missing resource or a load error leaves the properties empty, which the
                // constructor turns into development values.
                if (input != null) {
                    properties.load(input);
                }
            } catch (IOException ignored) {
            }
            instance = new ProductVersion(properties);
        }
        return instance;
    }

    @Nullable
    private static Date parseDate(@NotNull String value) {
        try {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Strict parsing rejects out-of-range months or days instead of rolling them over; an
            // empty or malformed value gives null.
            format.setLenient(false);
            return format.parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    boolean isReleaseBuild() {
        return releaseBuild;
    }

    @NotNull
    public String getMajorVersion() {
        // Splits on dots and hyphens and keeps the minor part only when it is not "0": "3.1.2"
        // gives "3.1", "3.0.4" gives "3", and "0.0.0-dev" gives "0".
        final String[] parts = version.split("[.-]");
        if (parts.length < 2 || parts[1].equals("0")) {
            return parts[0];
        }
        return parts[0] + "." + parts[1];
    }

    @NotNull
    @Override
    public String getDisplayedVersion() {
        return version;
    }

    @NotNull
    @Override
    public String getBuildId() {
        return version + " (" + new SimpleDateFormat("yyyy-MM-dd").format(releaseDate) + ")";
    }

    @NotNull
    @Override
    public Date getReleaseDate() {
        return releaseDate;
    }

    public boolean isEvaluation() {
        // Any hyphen counts, so the development fallback "0.0.0-dev" is an evaluation too.
        return version.contains("-");
    }

    @Nullable
    public Date getExpiryDate() {
        return isEvaluation() ? new Date(releaseDate.getTime() + PREVIEW_LIFETIME) : null;
    }

    public boolean isExpired() {
        final Date expiryDate = getExpiryDate();
        return expiryDate != null && System.currentTimeMillis() > expiryDate.getTime();
    }

    public boolean isExpiredWithGrace(boolean withGrace) {
        // For example, without grace the build expires 365 days after its release date, and with
        // grace 455 days after.
        final long end = releaseDate.getTime() + VERSION_LIFETIME + (withGrace ? VERSION_GRACE : 0);
        return System.currentTimeMillis() > end;
    }

    @NotNull
    public String getDownloadUrl() {
        return "http://www.vendor.example/smartgithg/download";
    }
}
