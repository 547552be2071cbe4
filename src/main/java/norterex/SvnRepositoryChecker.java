/*
 * Hook that checks an SVNKit repository given a URL flag; the DEFAULT check does nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.io.SVNRepository;

public interface SvnRepositoryChecker {
  static final SvnRepositoryChecker DEFAULT = new DefaultSvnRepositoryChecker();

  void check(@NotNull SVNRepository repository, boolean url);
}
