/*
 * Opens a URL connection through the proxy chosen for that URL. When the proxy is not direct and a
 * proxy user is set, the logger is asked for the password, and with one it adds a Basic
 * Proxy-Authorization header; for example, user "u" with password "p" gives "Basic dTpw". A null
 * password sends no header.
 */
package norterex;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

public final class ConnectionFactory {
	private ConnectionFactory() {
	}

	@NotNull
	public static URLConnection openConnection(@NotNull URL url, @NotNull AccountOptions options, @NotNull RequestLogger requestLogger) throws IOException {
		final Proxy proxy = options.getProxy(url);
		final URLConnection connection = url.openConnection(proxy);
		final String proxyUser = options.getProxyUser();
		if (proxy.type() != Proxy.Type.DIRECT && proxyUser != null) {
			final String password = requestLogger.getProxyPassword();
			if (password != null) {
				// Basic credentials are user and password joined by a colon, Base64-encoded from
				// their UTF-8 bytes.
				final String credentials = proxyUser + ":" + password;
				connection.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			}
		}
		return connection;
	}
}
