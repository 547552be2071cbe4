/*
 * Lists a remote's refs through JGit's ls-remote and returns them as an ordered map from ref name
 * to hex object id, echoing each kept ref to the output handler. The static useProxy hook is
 * passed to JGit as a transport callback, so each HTTP connection JGit opens for the listing goes
 * through the configured proxy; RemoteVerifier reuses the same hook. Credentials and proxy are
 * fixed at construction and shared by every listRefs call. Cancellation is checked before the
 * network call and again after it returns.
 */
package norterex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LsRemoteCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.transport.Transport;
import org.eclipse.jgit.transport.TransportHttp;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.eclipse.jgit.transport.http.HttpConnection;
import org.eclipse.jgit.transport.http.HttpConnectionFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lists the refs a remote repository has under a namespace (git ls-remote), with the commit each points to. */
public final class RemoteRefsCommand {
  /**
   * When null, or when it has no user name, no credentials provider is set on the ls-remote
   * command.
   */
  @Nullable
  private final Credentials2 credentials;
  /**
   * When null, useProxy leaves the transport's connection factory untouched.
   */
  @Nullable
  private final ProxySettings proxy;

  public RemoteRefsCommand(@Nullable Credentials2 credentials, @Nullable ProxySettings proxy) {
    this.credentials = credentials;
    this.proxy = proxy;
  }

  /** Has an HTTP transport connect through the proxy, where one is given. */
  static void useProxy(@NotNull Transport transport, @Nullable ProxySettings proxy) {
    // Only TransportHttp has a connection factory to wrap; ssh, file and other transports keep
    // connecting as JGit sets them up.
    if (proxy == null || !(transport instanceof TransportHttp)) {
      return;
    }
    final Proxy through = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPort()));
    // The current factory is read before it is replaced so the wrapper can delegate to it.
    final HttpConnectionFactory factory = ((TransportHttp) transport).getHttpConnectionFactory();
    ((TransportHttp) transport).setHttpConnectionFactory(new HttpConnectionFactory() {
      @Override
      public HttpConnection create(URL url) throws IOException {
        // Both overloads pass the configured proxy, so any proxy JGit selected itself is
        // overridden.
        return factory.create(url, through);
      }

      @Override
      public HttpConnection create(URL url, Proxy selected) throws IOException {
        return factory.create(url, through);
      }
    });
  }

  /**
   * Keeps only the refs under the directory part of prefix, keyed by RefName2 in the order JGit
   * reports them.
   */
  @NotNull
  public Map<RefName2, String> listRefs(@NotNull RemoteConfig remote, @NotNull String prefix, @NotNull OutputHandler output,
                                        @NotNull CancellationChecker checker) throws AppException {
    if (checker.isCancelled()) {
      throw new CancelledException2();
    }
    // Only the text up to and including the last slash is kept: 'refs/heads/feat' gives
    // 'refs/heads/', and a prefix with no slash gives '', which matches every ref.
    final String refPrefix = prefix.substring(0, prefix.lastIndexOf('/') + 1);
    final LsRemoteCommand command = Git.lsRemoteRepository().setRemote(remote.getUrl().toText())
                                       .setTransportConfigCallback(transport -> useProxy(transport, proxy));
    if (credentials != null && credentials.getUserName() != null) {
      // The provider exists only when there is a user name; a missing password is sent as an empty
      // string.
      command.setCredentialsProvider(new UsernamePasswordCredentialsProvider(credentials.getUserName(),
                                                                             credentials.getPassword() != null ? credentials.getPassword() : ""));
    }
    final Collection<Ref> refs;
    try {
      refs = command.call();
    } catch (GitAPIException e) {
      // The remote's name goes into the headline and the JGit message becomes the detail.
      throw new AppException("Could not list the refs of " + remote.getName(), e.getMessage());
    }
    // Checked again after the network call, so a cancel made while it ran discards the listing.
    if (checker.isCancelled()) {
      throw new CancelledException2();
    }
    final Map<RefName2, String> result = new LinkedHashMap<>();
    for (Ref ref : refs) {
      // Match is on the full name, so 'refs/tags/v1' is skipped for prefix 'refs/heads/x'; refs
      // with no object id are dropped too.
      if (!ref.getName().startsWith(refPrefix) || ref.getObjectId() == null) {
        continue;
      }
      // Each kept ref is echoed as '<id>\t<name>', the layout git ls-remote prints.
      output.onStdout(ref.getObjectId().name() + "\t" + ref.getName());
      result.put(RefName2.fromName(ref.getName()), ref.getObjectId().name());
    }
    return result;
  }
}
