/*
 * Immutable set of connection settings: a web URL and an API URL, plus an optional file, client id
 * and fingerprint. Instances come only from the preset GITHUB constant or from create, because the
 * constructor is private.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClientSettings {
	/**
	 * The constructor order is (web, api, file, clientId, fingerprint), so this preset has no file
	 * and no client id, and the last string becomes the fingerprint.
	 */
	public static final ClientSettings GITHUB = new ClientSettings(Url.parse("https://github.com"), Url.parse("https://api.github.com"), null, null, "B1:4B:A1:6F:5C:EE:28:DA:C4:86:CD:D9:F2:80:8F:2E:A7:4A:51:F4");

	@NotNull
	public static ClientSettings create(@NotNull Url webUrl, @NotNull Url apiUrl, @Nullable String fingerprint, @Nullable File file, @Nullable String clientId) {
		// create takes the fingerprint before the file and client id, and reorders them to match
		// the private constructor's parameter order.
		return new ClientSettings(webUrl, apiUrl, file, clientId, fingerprint);
	}

	private final Url webUrl;
	private final Url apiUrl;

	private final File file;
	private final String clientId;
	private final String fingerprint;

	private ClientSettings(@NotNull Url webUrl, @NotNull Url apiUrl, @Nullable File file, @Nullable String clientId, @Nullable String fingerprint) {
		this.webUrl = webUrl;
		this.apiUrl = apiUrl;
		this.file = file;
		this.clientId = clientId;
		this.fingerprint = fingerprint;
	}

	@NotNull
	public Url getWebUrl() {
		return webUrl;
	}

	@NotNull
	public Url getApiUrl() {
		return apiUrl;
	}

	@Nullable
	public File getFile() {
		return file;
	}

	@Nullable
	public String getClientId() {
		return clientId;
	}

	@Nullable
	public String getFingerprint() {
		return fingerprint;
	}
}
