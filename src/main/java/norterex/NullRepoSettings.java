/*
 * Repository settings that keep nothing: every lookup returns null, the timeout is 0 and
 * certificate verification returns false. Store and set calls are discarded, so a later load still
 * returns null for the same location.
 */
package norterex;

import java.security.cert.X509Certificate;

import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.io.ISVNTunnelProvider;

final class NullRepoSettings implements RepoSettings {
  @Nullable
  public String getUserName(RemoteLocation location) {
    return null;
  }

  public int getTimeout(RemoteLocation location) {
    // Returns 0 for every location; callers that read the timeout decide what 0 means.
    return 0;
  }

  @Nullable
  public String getProxyHost(RemoteLocation location) {
    return null;
  }

  @Nullable
  public String getProxyUser(RemoteLocation location) {
    return null;
  }

  public void setPassword(RemoteLocation location, String password) {
  }

  @Nullable
  public Credentials2 loadCredentials(RemoteLocation location, String protocol, boolean persisted) {
    // Null means no credentials are known, because nothing passed to storeCredentials is kept.
    return null;
  }

  public void storeCredentials(RemoteLocation location, String protocol, Credentials2 credentials, @Nullable String comment) {
  }

  @Nullable
  public Certificate loadCertificate(RemoteLocation location, String realm, boolean persisted) {
    return null;
  }

  public void storeCertificate(RemoteLocation location, String realm, Certificate certificate, @Nullable String comment) {
  }

  public boolean verifyServerCertificate(RemoteLocation location, String realm, @Nullable X509Certificate[] certificates, @Nullable String comment) {
    // Returns false for every chain, including a null one, so no server certificate is ever
    // accepted through this object.
    return false;
  }

  @Nullable
  public SshKey loadSshKey(RemoteLocation location, String realm, boolean persisted) {
    return null;
  }

  public void storeSshKey(RemoteLocation location, String realm, SshKey sshKey, @Nullable String comment) {
  }

  public void setRelocated(RemoteLocation location, String realm, RemoteLocation newUrl) {
  }

  @Nullable
  public ProxySettings getProxySettings(RemoteLocation location, boolean system) {
    // Returns null for both system and non-system lookups; saveProxySettings keeps nothing that
    // could be returned here.
    return null;
  }

  public void saveProxySettings(RemoteLocation location, ProxySettings remote, String reason) {
  }

  @Nullable
  public ISVNTunnelProvider getTunnelProvider() {
    // No tunnel provider is supplied.
    return null;
  }
}
