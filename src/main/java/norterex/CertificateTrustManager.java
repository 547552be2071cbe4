package norterex;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;
import org.jetbrains.annotations.Nullable;

/** Trusts the server certificate the user accepted (PEM text) and otherwise what the JDK trusts. */
public final class CertificateTrustManager implements X509TrustManager {
  private final X509Certificate accepted;
  private final X509TrustManager defaults;

  @SneakyThrows
  public CertificateTrustManager(@Nullable String certificate) {
    this.accepted = certificate != null && !certificate.isEmpty()
                    ? (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate.getBytes(StandardCharsets.US_ASCII)))
                    : null;
    final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    factory.init((KeyStore)null);
    X509TrustManager found = null;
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
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    if (accepted != null && chain.length > 0 && accepted.equals(chain[0])) {
      return;
    }
    defaults.checkServerTrusted(chain, authType);
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return defaults.getAcceptedIssuers();
  }
}
