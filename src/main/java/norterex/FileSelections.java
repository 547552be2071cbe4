/*
 * Collects, into a path-keyed set, the entries of a selection whose status type passes a filter.
 * The set is built once by filter and then exposed through getPaths.
 */
package norterex;

import java.util.Map;
import org.jetbrains.annotations.NotNull;

/** The files of a selection that a status filter accepts. */
final class FileSelections {
  @NotNull
  private final PathKeyedSet paths;

  private FileSelections(@NotNull PathKeyedSet paths) {
    this.paths = paths;
  }

  @NotNull
  static FileSelections filter(@NotNull SelectionContext.FileStatuses selection, @NotNull StatusTypeFilter filter) {
    final PathKeyedSet paths = new PathKeyedSet();
    for (Map.Entry<RepositoryEntry2, FileStatusType> entry : selection.getStatuses().entrySet()) {
      // Only the status type is tested, so an entry is kept or dropped by its type alone.
      if (filter.accepts(entry.getValue())) {
        paths.add(entry.getKey());
      }
    }
    return new FileSelections(paths);
  }

  @NotNull
  PathKeyedSet getPaths() {
    return paths;
  }
}
