/*
 * Classifies each gitlink entry of a repository's index and each nested repository path, then
 * answers lookups against that fixed map. create() walks the DirCache. An entry in a non-zero
 * stage becomes SUBMODULE_CONFLICTED. A missing directory becomes SUBMODULE_MISSING, a directory
 * where Repository4.findGitDir finds nothing becomes SUBMODULE_UNINITIALIZED, and any other
 * becomes SUBMODULE. Nested repository paths are then added as NESTED_ROOT only where no gitlink
 * status exists. The map is not changed after construction.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The submodules and nested repositories of a working tree with their status. */
final class FileStatusMap {
  private final Map<FilePath, FileStatus> statuses;

  private FileStatusMap(@NotNull Map<FilePath, FileStatus> statuses) {
    this.statuses = statuses;
  }

  @NotNull
  public static FileStatusMap create(@NotNull IndexedRepository index, @Nullable IndexTree nodeIndex, @NotNull StatusCache nestedRepositories,
                                     @Nullable ClientFactory config, @NotNull CaseSensitivity caseSensitivity) {
    final Map<FilePath, FileStatus> statuses = new HashMap<FilePath, FileStatus>();
    final File workTree = index.getDirectory();
    final DirCache cache = index.getIndex().getCache();
    // With no cache, only the nested repositories are recorded.
    if (cache != null) {
      for (int i = 0; i < cache.getEntryCount(); i++) {
        final DirCacheEntry entry = cache.getEntry(i);
        // Only gitlink (submodule) entries are classified; regular files are skipped.
        if (entry.getFileMode() != FileMode.GITLINK) {
          continue;
        }
        final FilePath path = FilePath.of(entry.getPathString());
        // The conflict stage is checked first, so a conflicted submodule is reported as such even
        // if its directory is absent.
        if (entry.getStage() != DirCacheEntry.STAGE_0) {
          statuses.put(path, FileStatus.SUBMODULE_CONFLICTED);
          continue;
        }
        final File directory = new File(workTree, path.getPath());
        if (!directory.isDirectory()) {
          statuses.put(path, FileStatus.SUBMODULE_MISSING);
        }
        else if (Repository4.findGitDir(directory) == null) {
          statuses.put(path, FileStatus.SUBMODULE_UNINITIALIZED);
        }
        else {
          statuses.put(path, FileStatus.SUBMODULE);
        }
      }
    }
    for (Object path : nestedRepositories.getPaths()) {
      if (!statuses.containsKey(path)) {
        statuses.put((FilePath)path, FileStatus.NESTED_ROOT);
      }
    }
    return new FileStatusMap(statuses);
  }

  public boolean isSubmodule(@NotNull FilePath path) {
    return FileStatus.isSubmodule(statuses.get(path));
  }

  @Nullable
  public FileStatus getStatus(@NotNull FilePath path) {
    return statuses.get(path);
  }

  /** The names in the directory that lead to a submodule or nested repository. */
  @NotNull
  public Set<FilePath> getChildren(@NotNull FilePath directory) {
    final Set<FilePath> children = new HashSet<FilePath>();
    for (FilePath path : statuses.keySet()) {
      if (directory.isParentOf(path)) {
        // For directory a and key a/b/c, relativeTo yields b/c and its first name b is added; a
        // key a/b/d adds b again, which the set collapses.
        children.add(FilePath.of(path.relativeTo(directory).getNames().get(0)));
      }
    }
    return children;
  }
}
