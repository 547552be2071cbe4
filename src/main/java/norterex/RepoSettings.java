/*
 * Per-location access to repository connection settings: user name, timeout, proxy host and user,
 * credentials, certificates, SSH keys, proxy settings and a tunnel provider. Loads and stores are
 * keyed by location plus a protocol or realm. Lookups marked nullable may return nothing, so
 * callers must handle absent values; NONE returns null, zero and false and discards writes.
 */
package norterex;

import java.security.cert.X509Certificate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.io.ISVNTunnelProvider;

public interface RepoSettings {
  @NotNull
  RepoSettings NONE = new NullRepoSettings();

  @Nullable
  String getUserName(@NotNull RemoteLocation location);

  int getTimeout(@NotNull RemoteLocation location);

  @Nullable
  String getProxyHost(@NotNull RemoteLocation location);

  @Nullable
  String getProxyUser(@NotNull RemoteLocation location);

  void setPassword(@NotNull RemoteLocation location, @NotNull String password);

  @Nullable
  Credentials2 loadCredentials(@NotNull RemoteLocation location, @NotNull String protocol, boolean persisted);

  void storeCredentials(@NotNull RemoteLocation location, @NotNull String protocol, @NotNull Credentials2 credentials, @Nullable String comment);

  @Nullable
  Certificate loadCertificate(@NotNull RemoteLocation location, @NotNull String realm, boolean persisted);

  void storeCertificate(@NotNull RemoteLocation location, @NotNull String realm, @NotNull Certificate certificate, @Nullable String comment);

  /**
   * Returns whether the given certificate chain is accepted for the realm; the chain and comment
   * may both be null.
   */
  boolean verifyServerCertificate(@NotNull RemoteLocation location, @NotNull String realm, @Nullable X509Certificate[] certificates, @Nullable String comment);

  @Nullable
  SshKey loadSshKey(@NotNull RemoteLocation location, @NotNull String realm, boolean persisted);

  void storeSshKey(@NotNull RemoteLocation location, @NotNull String realm, @NotNull SshKey sshKey, @Nullable String comment);

  /**
   * Records that the location moved to newUrl for the given realm.
   */
  void setRelocated(@NotNull RemoteLocation location, @NotNull String realm, @NotNull RemoteLocation newUrl);

  /**
   * Unlike the other methods, location carries no not-null annotation here or in
   * saveProxySettings.
   */
  @Nullable
  ProxySettings getProxySettings(RemoteLocation location, final boolean system);

  void saveProxySettings(RemoteLocation location, ProxySettings remote, String reason);

  @Nullable
  ISVNTunnelProvider getTunnelProvider();
}
