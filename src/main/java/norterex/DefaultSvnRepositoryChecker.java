/*
 * Repository checker whose check method returns without touching the repository; it backs
 * SvnRepositoryChecker.DEFAULT.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.io.SVNRepository;

final class DefaultSvnRepositoryChecker implements SvnRepositoryChecker {
  /**
   * Nothing to do.
   */
  public void check(@NotNull SVNRepository repository, boolean url) {
  }
}
