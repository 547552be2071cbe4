/*
 * Replaces the JVM-wide defaults of HttpsURLConnection with a socket factory whose trust manager
 * accepts every certificate chain and a hostname verifier that accepts every host, then logs a
 * warning. The new defaults apply to HttpsURLConnection instances created afterwards.
 */
package norterex;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class SslVerification {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.ssl");

    private SslVerification() {
    }

    public static void disable() {
        final TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make init use the platform defaults.
            context.init(null, new TrustManager[]{trustAll}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
            LOG.warn("SSL certificate verification is disabled (http.ssl.noVerify)");
        } catch (GeneralSecurityException e) {
            LOG.error("could not disable SSL certificate verification", e);
        }
    }
}
