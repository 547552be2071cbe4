/*
 * Hands the change registry the directory for one watch registration; RepositoryWatcher creates it
 * only for an admin directory lying outside the working tree.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class AdminDirTrigger
  implements FileProvider
{

  @NotNull
  final File directory;
  final RepositoryWatcher owner;

  AdminDirTrigger(RepositoryWatcher owner, File directory) {
    this.owner = owner;
    this.directory = directory;
  }

  @NotNull
  @Override
  public File getFile()
  {
    //noinspection ConstantConditions
    return directory;
  }
}
