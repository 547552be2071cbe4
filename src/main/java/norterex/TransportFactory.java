/*
 * Opens SVNKit repository connections for a URL, with the protocol factories registered once when
 * the class is loaded.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/** Opens a connection to an SVN repository, for any of the protocols SVNKit knows. */
final class TransportFactory {
  static {
    DAVRepositoryFactory.setup();
    SVNRepositoryFactoryImpl.setup();
    FSRepositoryFactory.setup();
  }

  private TransportFactory() {
  }

  @NotNull
  static SVNRepository create(@NotNull SVNURL url) {
    try {
      return SVNRepositoryFactory.create(url);
    } catch (SVNException e) {
      // The checked SVNException is wrapped in an unchecked exception whose message names the URL.
      throw new UnexpectedIoException("Could not connect to " + url, e);
    }
  }
}
