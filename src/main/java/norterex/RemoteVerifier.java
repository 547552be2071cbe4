/*
 * Checks that a remote can be reached. For Git it lists the remote's heads through JGit, with the
 * same credential and proxy handling as RemoteRefsCommand, and discards the result. For Subversion
 * it lets SVNKit test the connection. Failures become AppException or UnexpectedIoException
 * carrying the library's message.
 */
package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LsRemoteCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.io.SVNRepository;

/** Checks that a remote repository can be reached before it is configured. */
final class RemoteVerifier {
  /**
   * Holds only static methods, so no instance is made.
   */
  private RemoteVerifier() {
  }

  static void verify(@NotNull Url url, @Nullable Credentials2 credentials, @Nullable ProxySettings proxy, @NotNull CancellationChecker checker) throws AppException {
    // A cancelled check returns normally without contacting the remote.
    if (checker.isCancelled()) {
      return;
    }
    // setHeads(true) limits the listing to refs/heads, enough to show that URL, credentials and
    // proxy work.
    final LsRemoteCommand command = Git.lsRemoteRepository().setRemote(url.toText()).setHeads(true)
                                       .setTransportConfigCallback(transport -> RemoteRefsCommand.useProxy(transport, proxy));
    if (credentials != null && credentials.getUserName() != null) {
      command.setCredentialsProvider(new UsernamePasswordCredentialsProvider(credentials.getUserName(),
                                                                             credentials.getPassword() != null ? credentials.getPassword() : ""));
    }
    try {
      command.call();
    } catch (GitAPIException e) {
      throw new AppException("Could not connect to '" + url.toText() + "'.", e.getMessage());
    }
  }

  static void verify(@NotNull SVNRepository repository, @Nullable ISVNAuthenticationManager authentication) {
    try {
      if (authentication != null) {
        // A null manager keeps whatever authentication the repository already has.
        repository.setAuthenticationManager(authentication);
      }
      repository.testConnection();
    } catch (SVNException e) {
      throw new UnexpectedIoException("Could not connect to " + repository.getLocation(), e);
    } finally {
      // The session is closed in finally, whether the test passed or threw.
      repository.closeSession();
    }
  }
}
