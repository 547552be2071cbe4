/*
 * Creates a GitHub access token with the repo scope by posting to the authorizations endpoint of
 * the configured API URL, signing in with an account name and password. Both public methods go
 * through requestToken; createClientToken also adds a random fingerprint to the payload.
 */
package norterex;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public final class GitHubTokenService {
	private final ClientSettings settings;
	private final HttpTransport otpProvider;
	private final AccountOptions options;
	private final RequestLogger requestLogger;

	public GitHubTokenService(@NotNull ClientSettings settings, @NotNull HttpTransport otpProvider, @NotNull AccountOptions options, @NotNull RequestLogger requestLogger) {
		this.settings = settings;
		this.otpProvider = otpProvider;
		this.options = options;
		this.requestLogger = requestLogger;
	}

	@NotNull
	public String createToken(@NotNull String account, @NotNull String password) throws IOException {
		return requestToken(account, password, null);
	}

	@NotNull
	public String createClientToken(@NotNull String account, @NotNull String password) throws IOException {
		// Each call gets a new random UUID, sent as the fingerprint field.
		return requestToken(account, password, UUID.randomUUID().toString());
	}

	@NotNull
	private String requestToken(@NotNull String account, @NotNull String password, String fingerprint) throws IOException {
		final JSONArray scopes = new JSONArray();
		scopes.add("repo");
		final JSONObject payload = new JSONObject();
		payload.put("scopes", scopes);
		payload.put("note", "NorteRex/Hg");
		if (fingerprint != null) {
			payload.put("fingerprint", fingerprint);
		}

		final String url = settings.getApiUrl().toString();
		final String certificate = settings.getFingerprint();
		// An absent certificate fingerprint is passed as an empty string. The OTP provider goes to
		// the client together with the credentials.
		final RestClient2 client = new RestClient2(RestClient2.createCredentials(account, password, certificate != null ? certificate : "", settings.getFile(), settings.getClientId()), otpProvider, options, requestLogger);
		final JSONObject result = (JSONObject)client.post((url.endsWith("/") ? url : url + "/") + "authorizations", JSONObject.class, payload);
		// The result is the reply's token field, read as a String.
		return RestClient2.requireValue(result, "token", String.class);
	}
}
