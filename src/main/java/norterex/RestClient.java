/*
 * Wraps the lower-level REST client with a fixed API base URL and account. Each call appends its
 * path to the base and forwards to the matching RestClient2 method, so paths are given relative to
 * the API root.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

public final class RestClient {
	private final RestClient2 client;
	private final String apiUrl;
	private final String account;

	public RestClient(@NotNull ClientSettings settings, @NotNull String token, @NotNull String account, @NotNull HttpTransport otpProvider, @NotNull AccountOptions options, @NotNull RequestLogger requestLogger) {
		final String url = settings.getApiUrl().toString();
		this.apiUrl = url.endsWith("/") ? url : url + "/";
		this.account = account;
		final String fingerprint = settings.getFingerprint();
		// A missing fingerprint is passed on as an empty string instead of null.
		this.client = new RestClient2(RestClient2.createCredentials(account, token, fingerprint != null ? fingerprint : "", settings.getFile(), settings.getClientId()), otpProvider, options, requestLogger);
	}

	@NotNull
	public String getAccount() {
		return account;
	}

	public <T> T get(@NotNull String path, Class<T> type) {
		final Object body = client.get(apiUrl + path, type);
		// With a null type, the body is dropped and null is returned; otherwise the cast throws
		// ClassCastException if the body is not of that type.
		return type != null ? type.cast(body) : null;
	}

	public Object post(@NotNull String path, @NotNull Class type, @NotNull JSONObject payload) {
		return client.post(apiUrl + path, type, payload);
	}

	public Object patch(@NotNull String path, @NotNull Class type, @NotNull JSONObject payload) {
		// Patch requests go through the underlying client's put call.
		return client.put(apiUrl + path, type, payload);
	}

	public void delete(@NotNull String path) {
		client.delete(apiUrl + path);
	}

	public void stream(@NotNull String path, @NotNull PageVisitor visitor) throws IOException {
		client.forEachPage(apiUrl + path, visitor);
	}
}
