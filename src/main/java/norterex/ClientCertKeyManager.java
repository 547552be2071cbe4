/*
 * Supplies client certificate keys for TLS from one PKCS12 file. load opens the file's key store
 * and builds key managers from it. Each X509KeyManager method then asks the wrapped X509 managers
 * in array order and returns the first non-null answer. A fixed alias, when given, short-circuits
 * client alias choice.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Key manager for handling one client certificate.
 *
 */
class ClientCertKeyManager implements X509KeyManager {

	// The wrapped key managers.
	private final KeyManager[] keyManagers;

	// Alias to use, or null to ask the wrapped key managers.
	private final String alias;

	/**
	 * Load a PKCS12 key store and wrap its key managers.
	 * @param cert PKCS12 cert file.
	 * @param passphrase Passphrase for cert file.
	 * @return the key manager, or null if none could be created.
	 */
	@SneakyThrows
	public static X509KeyManager load(@NotNull File cert, String passphrase) {
		// A missing or empty passphrase is rejected.
		if (passphrase == null || passphrase.length() == 0) {
			// Lombok's SneakyThrows lets this checked IOException leave a method that does not
			// declare it.
			throw new IOException("No client certificate passphrase supplied (did you forget to specify?).");
		}

		// The same characters unlock both the key store and, below, the private keys inside it.
		// This means the store password and the key password must match.
		@NonNls final char[] PASSPHRASE =  passphrase.toCharArray();
		KeyStore clientKS = null;
		InputStream fis = new FileInputStream(cert);
		try {
			clientKS = KeyStore.getInstance("PKCS12"); //$NON-NLS-1$
			if (clientKS != null) {
				clientKS.load(fis, PASSPHRASE);
			}
		} catch (GeneralSecurityException ex) {
			throw new IOException(ex);
		} finally {
			// The stream is closed whether or not loading succeeds. A load failure still surfaces
			// as the wrapping IOException.
			fis.close();
		}

		KeyManager[] keyMgrs = null;
		if (clientKS != null) {
			try {
				// Uses the SunX509 algorithm, which is available on JDKs that ship the Sun
				// provider.
				KeyManagerFactory keyMgrFactory = KeyManagerFactory.getInstance("SunX509"); //$NON-NLS-1$
				if (keyMgrFactory != null) {
					keyMgrFactory.init(clientKS, PASSPHRASE);
					keyMgrs = keyMgrFactory.getKeyManagers();
				}
			} catch (GeneralSecurityException ex) {
				throw new IOException(ex);
			}
		}
		// load always passes a null alias, so the manager returned here defers alias choice to the
		// wrapped managers.
		return keyMgrs != null ? new ClientCertKeyManager(keyMgrs, null) : null;
	}

	/**
	 * Constructor.
	 *
	 * @param keyManagers List of keymanagers to use.
	 * @param alias Alias in the key store to use.
	 */
	public ClientCertKeyManager(@NotNull KeyManager[] keyManagers, String alias) {
		this.keyManagers = keyManagers;
		this.alias = alias;
	}

	@Override
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		// For example, if the first manager returns null and the second returns an array, the
		// second's array is returned. Null comes back only when every manager gives null.
		for (X509KeyManager keyManager : filterX509Managers(keyManagers)) {
			String[] aliases = keyManager.getClientAliases(keyType, issuers);
			if (aliases != null) {
				return aliases;
			}
		}
		return null;
	}

	@Override
	public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
		// A non-null alias wins regardless of key types, issuers or socket.
		if (alias != null) {
			return alias;
		}
		for (X509KeyManager keyManager : filterX509Managers(keyManagers)) {
			String result = keyManager.chooseClientAlias(keyTypes, issuers, socket);
			if (result != null) {
				return result;
			}
		}
		return ""; //$NON-NLS-1$
	}

	@Override
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		for (X509KeyManager keyManager : filterX509Managers(keyManagers)) {
			String[] aliases = keyManager.getServerAliases(keyType, issuers);
			if (aliases != null) {
				return aliases;
			}
		}
		return null;
	}

	@Override
	public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
		for (X509KeyManager keyManager : filterX509Managers(keyManagers)) {
			String result = keyManager.chooseServerAlias(keyType, issuers, socket);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	@Override
	public X509Certificate[] getCertificateChain(String alias) {
		for (X509KeyManager keyManager : filterX509Managers(keyManagers)) {
			X509Certificate[] certs = keyManager.getCertificateChain(alias);
			if (certs != null) {
				return certs;
			}
		}
		return null;
	}

	@Override
	public PrivateKey getPrivateKey(String alias) {
		for (X509KeyManager keyManager : filterX509Managers(keyManagers)) {
			PrivateKey key = keyManager.getPrivateKey(alias);
			if (key != null) {
				return key;
			}
		}
		return null;
	}

	/**
	 * The list is rebuilt on each call and keeps array order. Managers that are not X509KeyManager
	 * are skipped, so an array without any X509 manager makes every lookup fall through.
	 */
	private static List<X509KeyManager> filterX509Managers(KeyManager[] keyManagers) {
		List<X509KeyManager> x509s = new ArrayList<>();
		for (KeyManager keyManager : keyManagers) {
			if (keyManager instanceof X509KeyManager) {
				x509s.add((X509KeyManager) keyManager);
			}
		}
		return x509s;
	}
}
