package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Finds the working tree that contains a directory: the nearest one up the tree that holds a .git entry. */
public final class WorkTreeLocator {
  private WorkTreeLocator() {
  }

  @NotNull
  public static WorkTree locate(@NotNull File directory) {
    for (File dir = directory.getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
      if (new File(dir, ".git").exists()) {
        return new WorkTree(dir);
      }
    }
    return new WorkTree(directory);
  }
}
