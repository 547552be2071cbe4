package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Where a submodule lies: its path in the super repository and its directory in the working tree. */
public final class ModuleLocation {
  @NotNull
  private final FilePath path;
  @NotNull
  private final File directory;

  public ModuleLocation(@NotNull File superDirectory, @NotNull FilePath path) {
    this.path = path;
    this.directory = path.isRoot() ? superDirectory : new File(superDirectory, path.getRelativePath());
  }

  @NotNull
  public FilePath getPath() {
    return path;
  }

  @NotNull
  public File getDirectory() {
    return directory;
  }

  /** Whether the submodule has been cloned into its directory. */
  public boolean exists() {
    return new File(directory, ".git").exists();
  }

  @Override
  public String toString() {
    return path.getDisplayPath();
  }
}
