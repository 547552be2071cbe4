/*
 * Per-endpoint connection credentials: a username and password that must be present, plus optional
 * TLS trust and key managers.
 */
package norterex;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TlsConfig {
	@NotNull
	String getUsername(@NotNull String endpoint);

	@NotNull
	String getPassword(@NotNull String endpoint);

	@Nullable
	TrustManager getTrustManager(@NotNull String endpoint);

	@Nullable
	KeyManager getKeyManager(@NotNull String endpoint);
}
