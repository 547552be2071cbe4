/*
 * Receives per-repository changes: changed entries with kinds, or paths to refresh, which may
 * throw.
 */
package norterex;

import java.util.Collection;

public interface RefreshListener2
{
  public void onPathsChanged(RefreshRoot repoInfo, Collection<? extends ChangeEntry> paths);

  public void refreshPaths(RefreshRoot repoInfo, Collection paths)
      throws AppException;
}
