/*
 * Checks the login of an account on a server that offers no repository listing. create returns
 * ProviderSettings for the type id "generic", whose createHostingProvider builds this class from
 * the captured AccountOptions and the logger it is given. listRepositories sends one authenticated
 * request to the server root and turns a refused login into an IOException.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** An account on a self-hosted server that offers no repository listing: only its login is checked. */
public final class GenericHostingProvider implements HostingProvider<ProviderConfig> {
	private final AccountOptions accountOptions;
	private final RequestLogger requestLogger;

	public static ProviderSettings create(@NotNull AccountOptions options, @NotNull TaskRunner context) {
		final ProviderPrompts prompts = new ProviderPrompts("", null, "Please enter the host name of your server.",
				"Please enter the user name of your account on the server.", "Please enter the password of your account on the server.",
				"Use the login information of your server.", "", "Use the password of your account on the server.");
		return new ProviderSettings("generic", "Generic", null, prompts, context) {
			@NotNull
			@Override
			protected HostingProvider createHostingProvider(@NotNull RequestLogger logger) {
				return new GenericHostingProvider(options, logger);
			}
		};
	}

	GenericHostingProvider(@NotNull AccountOptions accountOptions, @NotNull RequestLogger requestLogger) {
		this.accountOptions = accountOptions;
		this.requestLogger = requestLogger;
	}

	@Override
	public Url getSiteUrl() {
		// No site URL exists for this provider, so callers get null.
		return null;
	}

	@NotNull
	@Override
	public List<?> listRepositories(@NotNull ProviderConfig config, @NotNull String password) throws IOException {
		// The request always goes over HTTPS to the root path of the configured domain.
		final URL url = new URL("https://" + config.getDomain() + "/");
		final HttpURLConnection connection = (HttpURLConnection)ConnectionFactory.openConnection(url, accountOptions, requestLogger);
		final String credentials = config.getUserName() + ":" + password;
		// Basic authentication joins user name and password with a colon, encodes the text as
		// UTF-8 bytes and then as Base64, so user "u" with password "p" gives the header value
		// "Basic dTpw".
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		// getResponseCode sends the request and waits for the status line.
		final int status = connection.getResponseCode();
		// Only 401 and 403 count as a failed login; any other status, including other error codes,
		// returns normally.
		if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
			throw new IOException("Unauthorized request (HTTP " + status + ").");
		}
		// No repositories are listed; returning an empty list means the login was accepted.
		return Collections.emptyList();
	}
}
