/*
 * Wraps the JDK's default X509 trust manager and adds one exception to its server checks. The
 * constructor initialises the default factory with a null keystore, which selects the JDK's
 * default trust store, and keeps an X509 manager from its result. Client checks and accepted
 * issuers go straight to that manager. Server chains are checked against the stored fingerprint
 * first and fall back to it.
 */
package norterex;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HexFormat;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;
import org.jetbrains.annotations.Nullable;

/** Trusts the server certificate whose SHA-1 fingerprint the user entered (hex bytes separated by colons) and otherwise what the JDK trusts. */
public final class CertificateTrustManager implements X509TrustManager {
  private final String fingerprint;
  private final X509TrustManager defaults;

  @SneakyThrows
  public CertificateTrustManager(@Nullable String fingerprint) {
    this.fingerprint = fingerprint;
    final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    factory.init((KeyStore)null);
    X509TrustManager found = null;
    // If the factory returns several X509 managers, the last one found is kept.
    for (TrustManager manager : factory.getTrustManagers()) {
      if (manager instanceof X509TrustManager) {
        found = (X509TrustManager)manager;
      }
    }
    this.defaults = found;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    defaults.checkClientTrusted(chain, authType);
  }

  @Override
  @SneakyThrows
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    // Only chain[0], the leaf certificate, is hashed; HexFormat writes lowercase colon-separated
    // bytes, and equalsIgnoreCase lets an entry such as AB:01:... match ab:01:....
    if (fingerprint != null && !fingerprint.isEmpty() && chain.length > 0
        && fingerprint.equalsIgnoreCase(HexFormat.ofDelimiter(":").formatHex(MessageDigest.getInstance("SHA-1").digest(chain[0].getEncoded())))) {
      return;
    }
    // A null, empty or non-matching fingerprint, or an empty chain, falls through to normal JDK
    // validation.
    defaults.checkServerTrusted(chain, authType);
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return defaults.getAcceptedIssuers();
  }
}
