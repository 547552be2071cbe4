package norterex;

import java.util.Collection;

public interface RefreshListener2
{
  public void onPathsChanged(RepositoryFile2 repoInfo, Collection<? extends ChangeEntry> paths);

  public void refreshPaths(RepositoryFile2 repoInfo, Collection paths)
      throws AppException;
}
