package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Whether a path lies in the scope of a status scan: at or below one of its entries, or above one. */
final class ChangeFilter {
  private final List<FilePath> paths = new ArrayList<FilePath>();
  private final HgContext context;

  ChangeFilter(@NotNull Collection<ChangeEntry> entries, @NotNull HgContext context) {
    for (ChangeEntry entry : entries) {
      paths.add(entry.getPath());
    }
    this.context = context;
  }

  /** Whether the file at the path is to be reported. */
  public boolean accepts(@NotNull FilePath path) {
    for (FilePath scope : paths) {
      if (path.isWithin(scope)) {
        return true;
      }
    }
    return false;
  }

  /** Whether the directory at the path has to be walked. */
  public boolean leadsTo(@NotNull FilePath directory) {
    for (FilePath scope : paths) {
      if (directory.isWithin(scope) || directory.isParentOf(scope)) {
        return true;
      }
    }
    return false;
  }
}
