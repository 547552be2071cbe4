package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractHostingProvider implements HostingProvider<ProviderConfig> {
	protected static final Logger2 logger = LoggerFactory.getLogger("norterex.hostingprovider");

	private final AccountOptions accountOptions;
	private final RequestLogger requestLogger;
	/**
	 * Starts true. A successful fetch sets it to true and an SSLException sets it to false; other
	 * failures leave it unchanged.
	 */
	private boolean secure = true;

	protected AbstractHostingProvider(@NotNull AccountOptions accountOptions, @NotNull RequestLogger requestLogger) {
		this.accountOptions = accountOptions;
		this.requestLogger = requestLogger;
	}

	@NotNull
	protected final XmlResponse request(@NotNull String hostAndPath, @NotNull String userName, @NotNull String password) throws IOException, CorruptSettingsException {
		byte[] content;
		try {
			content = get("https://" + hostAndPath, userName, password);
			secure = true;
		} catch (SSLException ex) {
			logger.warn("Secure connection to " + hostAndPath + " failed: " + ex.getMessage());
			secure = false;
			// The exception is logged and then rethrown, so callers still see the failure.
			throw ex;
		}
		return XmlResponse.parse(content);
	}

	/**
	 * Returns the TLS flag as it stands, which is true before any request.
	 */
	protected final boolean isPaid() {
		return secure;
	}

	@NotNull
	protected static String dump(@NotNull XmlResponse response) {
		return response.toString();
	}

	@NotNull
	private byte[] get(@NotNull String url, @NotNull String userName, @NotNull String password) throws IOException {
		logger.info("Sending request " + url);
		final HttpURLConnection connection = (HttpURLConnection)ConnectionFactory.openConnection(new URL(url), accountOptions, requestLogger);
		final String credentials = userName + ":" + password;
		// Basic authentication encodes user:password as UTF-8 and then Base64, so "u:p" is sent as
		// "Basic dTpw".
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		connection.setRequestProperty("Accept", "application/xml");
		final int status = connection.getResponseCode();
		// Any status other than 200, including other 2xx codes such as 204, throws ApiException2
		// with that status.
		if (status != HttpURLConnection.HTTP_OK) {
			throw new ApiException2("Request " + url + " failed (HTTP " + status + "): " + connection.getResponseMessage(), status);
		}
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The whole body is buffered in memory, and try-with-resources closes the stream.
		try (InputStream stream = connection.getInputStream()) {
			stream.transferTo(buffer);
		}
		return buffer.toByteArray();
	}
}
