/*
 * Hands the change registry the trigger directory for a repository's working-tree registration:
 * the admin directory when it qualifies, otherwise the working tree.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class WorkingTreeDirTrigger
  implements FileProvider
{

  @NotNull
  final File directory;
  final RepositoryWatcher owner;

  WorkingTreeDirTrigger(RepositoryWatcher owner, File directory) {
    this.owner = owner;
    this.directory = directory;
  }

  @Override
  @NotNull
  public File getFile()
  {
    //noinspection ConstantConditions
    return directory;
  }
}
