/*
 * Asks an update server on a background daemon thread whether a newer version exists, and tells
 * the callback when one does. findNewerVersion sends product, current version and an optional
 * channel as query parameters, reads a reply in properties format and compares its version with
 * the current one through Version. Failures are logged at info level and go no further.
 * setProductName affects only requests made after it is called.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateCheck {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.updatecheck");

    private final String url;
    private final String channel;
    private String productName = ProgramName.getName();

    UpdateCheck(@NotNull String url, @Nullable String channel) {
        this.url = url;
        this.channel = channel;
    }

    public void setProductName(@NotNull String productName) {
        this.productName = productName;
    }

    public void start(@NotNull UpdateCheckCallback callback) {
        final Thread thread = new Thread(() -> check(callback), "norterex-update-check");
        thread.setDaemon(true);
        thread.start();
    }

    private void check(@NotNull UpdateCheckCallback callback) {
        try {
            // newer is {version, downloadUrl}, or null when nothing newer is offered.
            final String[] newer = findNewerVersion();
            if (newer != null) {
                callback.newVersionAvailable(newer[0], newer[1]);
            }
        } catch (IOException | RuntimeException e) {
            LOG.info("update check failed: " + e.getMessage());
        }
    }

    @Nullable
    public String[] findNewerVersion() throws IOException {
        final String current = ProductVersion.getInstance().getDisplayedVersion();
        // Example: product X and version 1.2 add ?product=X&version=1.2 to url, followed by
        // &channel=... when a channel is set; each value is URL-encoded.
        final URL requestUrl = new URL(url + "?product=" + encode(productName) + "&version=" + encode(current)
                + (channel != null ? "&channel=" + encode(channel) : ""));
        final HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
        // Ten-second connect and read timeouts keep the check thread from waiting without end.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        final Properties response = new Properties();
        try (InputStream input = connection.getInputStream()) {
            response.load(input);
        } finally {
            connection.disconnect();
        }
        final String version = response.getProperty("version");
        // A reply without downloadUrl falls back to the product's own download URL.
        final String downloadUrl = response.getProperty("downloadUrl", ProductVersion.getInstance().getDownloadUrl());
        final Version offered = Version.parse(version);
        // Only an offered version that parses and is greater than the current one counts; an equal
        // or older one yields null.
        return offered != null && offered.compareTo(Version.parse(current)) > 0 ? new String[]{version, downloadUrl} : null;
    }

    private static String encode(@NotNull String value) {
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
