/*
 * Holds one set of connection credentials and serves them through the TlsConfig methods, ignoring
 * the endpoint argument every time. The username and password getters throw IllegalStateException
 * when their stored value is null. A new trust manager is built from the certificate string on
 * each call.
 */
package norterex;

import java.io.File;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

final class Credentials implements TlsConfig {

	final String username;
	final String password;
	final String certificate;
	final File clientCertificate;
	final String clientCertificatePassword;

	Credentials(String username, String password, String certificate, File clientCertificate, String clientCertificatePassword) {
		super();

		this.username = username;
		this.password = password;
		this.certificate = certificate;
		this.clientCertificate = clientCertificate;
		this.clientCertificatePassword = clientCertificatePassword;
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
		// Returns null when no client certificate file was given. Otherwise the file is loaded
		// with its password on every call.
		return clientCertificate != null ? ClientCertKeyManager.load(clientCertificate, clientCertificatePassword) : null;
	}
}
