/*
 * Builds, from one status scan, a lookup of the requested paths: file statuses by path, directory
 * entries by path, and the paths in the order they were first found. create passes the scanner an
 * anonymous StatusVisitor that drops every path not in the requested set. Paths that are never
 * seen stay out of the result.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a status scan found for the requested paths: the files with their status, the directories with their entry. */
public final class StatusMap {
  /**
   * Each found path appears once, in the order first seen, whether it was found as a file, a
   * directory or both.
   */
  private final List<FilePath> paths = new ArrayList<>();
  private final Map<FilePath, FileStatus2> files = new HashMap<>();
  private final Map<FilePath, StatusEntry> directories = new HashMap<>();

  private StatusMap() {
  }

  @NotNull
  public static StatusMap create(@NotNull StatusScanner scanner, @NotNull Set requested) {
    final StatusMap map = new StatusMap();
    // The visitor is built with CancellationChecker.NONE and its stop reason is always null, so
    // the scan runs to the end.
    scanner.scan(scanner.getPathContext(), new StatusVisitor(CancellationChecker.NONE) {
      @Override
      public void onDirectory(@NotNull StatusEntry entry, @NotNull ScanDepth depth) {
        final FilePath path = entry.getPath();
        // A repeat directory replaces the stored entry without adding the path again. A path
        // already found as a file is not added a second time either, but the directory entry is
        // still stored.
        if (requested.contains(path) && map.directories.put(path, entry) == null && !map.files.containsKey(path)) {
          map.paths.add(path);
        }
      }

      @Override
      public void visit(@NotNull FileStatus2 status) {
        // Files are keyed by getFrom, so the requested set has to hold those paths.
        final FilePath path = status.getFrom();
        if (requested.contains(path) && map.files.put(path, status) == null && !map.directories.containsKey(path)) {
          map.paths.add(path);
        }
      }
    });
    return map;
  }

  @NotNull
  public List<FilePath> getPaths() {
    // Returns the map's own list, not a copy.
    return paths;
  }

  /**
   * A path can be both a file and a directory here; isFile only checks the file map.
   */
  public boolean isFile(@NotNull FilePath path) {
    return files.containsKey(path);
  }

  @Nullable
  public FileStatus2 getFileEntry(@NotNull FilePath path) {
    return files.get(path);
  }

  @Nullable
  public StatusEntry getDirectoryEntry(@NotNull FilePath path) {
    return directories.get(path);
  }
}
