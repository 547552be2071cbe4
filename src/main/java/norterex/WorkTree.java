package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** The working tree of a repository: the directory that holds its checked-out files. */
public final class WorkTree {
  @NotNull
  private final File directory;

  public WorkTree(@NotNull File directory) {
    this.directory = directory;
  }

  @NotNull
  public File getDirectory() {
    return directory;
  }
}
