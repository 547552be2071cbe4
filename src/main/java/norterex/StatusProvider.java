package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The file status view of a window, showing the files below the filter paths (all files when the filter is empty). */
public interface StatusProvider {
  void setFilter(@NotNull Set<FilePath> paths);
}
