package norterex;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

final class Credentials implements TlsConfig {

	final String username;
	final String password;
	final String certificate;

	Credentials(String username, String password, String certificate) {
		super();

		this.username = username;
		this.password = password;
		this.certificate = certificate;
	}

	@Override
	public String getUsername(String endpoint) {
		String result = username;
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}

	@Override
	public String getPassword(String endpoint) {
		String result = password;
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}

	@Override
	public TrustManager getTrustManager(String endpoint) {
		return new CertificateTrustManager(certificate);
	}

	@Override
	public KeyManager getKeyManager(String endpoint) {
		return null;
	}
}
