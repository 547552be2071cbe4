/*
 * Turns a JGit tree diff into FileChange events for a listener. walk parses the end commit, picks
 * the base tree, scans both trees with ANY_DIFF joined to the caller's filter, runs rename
 * detection and reports each entry. An optional second pass walks the end tree alone and reports
 * the paths not reported yet as UNMODIFIED. toChange converts an entry, with toType and toRename
 * deciding kind and similarity. IOExceptions become JobException.
 */
package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Compares the tree of a commit with the tree of its start commit (none: its first parent's, for a root commit the empty tree) and reports each file that differs, renames detected; with includeUnchanged also the commit's other files. */
final class TreeStatusWalker {
  @NotNull
  private final Repository4 repository;
  @NotNull
  private final TreeFilter filter;
  /**
   * When true, walk makes a second pass over the end tree for files without changes.
   */
  private final boolean includeUnchanged;

  TreeStatusWalker(@NotNull Repository4 repository, @NotNull TreeFilter filter, boolean includeUnchanged) {
    this.repository = repository;
    this.filter = filter;
    this.includeUnchanged = includeUnchanged;
  }

  public void walk(@NotNull List<ObjectId2> starts, @NotNull ObjectId2 end, @NotNull FileChangeListener listener) throws CancelledException2, JobException {
    try (RevWalk revWalk = new RevWalk(repository.getJGitRepository());
         TreeWalk treeWalk = new TreeWalk(repository.getJGitRepository())) {
      // Recursive, so entries are files rather than subtrees, in both the diff scan and the second
      // pass.
      treeWalk.setRecursive(true);
      final RevCommit endCommit = revWalk.parseCommit(CommitIds.toObjectId(end));
      // Base choice: with no starts, a root commit is compared with the empty tree (all files
      // added), any other commit with its first parent; with starts, only starts.get(0) is used.
      if (starts.isEmpty() && endCommit.getParentCount() == 0) {
        treeWalk.addTree(new EmptyTreeIterator());
      }
      else if (starts.isEmpty()) {
        treeWalk.addTree(revWalk.parseCommit(endCommit.getParent(0)).getTree());
      }
      else {
        treeWalk.addTree(revWalk.parseCommit(CommitIds.toObjectId(starts.get(0))).getTree());
      }
      // The end tree is added second, so in each DiffEntry the old side is the base and the new
      // side is end.
      treeWalk.addTree(revWalk.parseCommit(CommitIds.toObjectId(end)).getTree());
      // ANY_DIFF skips paths that are equal in both trees; with TreeFilter.ALL an extra filter
      // would add nothing, so it is left out.
      treeWalk.setFilter(filter == TreeFilter.ALL ? TreeFilter.ANY_DIFF : AndTreeFilter.create(TreeFilter.ANY_DIFF, filter));
      List<DiffEntry> entries = DiffEntry.scan(treeWalk);
      final RenameDetector detector = new RenameDetector(repository.getJGitRepository());
      detector.addAll(entries);
      // compute can replace matching add/delete pairs with RENAME or COPY entries.
      entries = detector.compute();
      final Set<String> changed = new HashSet<>();
      for (DiffEntry entry : entries) {
        // For a deletion getNewPath is DiffEntry.DEV_NULL, so a deleted path is not recorded; it
        // is not in the end tree anyway.
        changed.add(entry.getNewPath());
        listener.onFileChange(toChange(entry, end));
      }
      if (includeUnchanged) {
        // Resetting to a single tree makes the walk iterate the end tree alone, so getFileMode(0)
        // refers to it.
        treeWalk.reset(revWalk.parseCommit(CommitIds.toObjectId(end)).getTree());
        // Only the caller's filter applies here, without ANY_DIFF, so every file of the end tree
        // that matches it is visited.
        treeWalk.setFilter(filter);
        while (treeWalk.next()) {
          // Paths already reported by the diff, rename targets included, are skipped so that no
          // file is reported twice.
          if (!changed.contains(treeWalk.getPathString())) {
            listener.onFileChange(new FileChange(FilePath.fromString(treeWalk.getPathString()), TreeEntryKind.fromFileMode(treeWalk.getFileMode(0)), end,
                                                 ModificationType.UNMODIFIED, null));
          }
        }
      }
    }
    catch (IOException e) {
      throw new JobException(e);
    }
  }

  @NotNull
  private static FileChange toChange(@NotNull DiffEntry entry, @NotNull ObjectId2 end) {
    // For a deletion the new side is empty, so path and mode come from the old side.
    final boolean deleted = entry.getChangeType() == DiffEntry.ChangeType.DELETE;
    final FilePath path = FilePath.fromString(deleted ? entry.getOldPath() : entry.getNewPath());
    final FileMode mode = deleted ? entry.getOldMode() : entry.getNewMode();
    return new FileChange(path, TreeEntryKind.fromFileMode(mode), end, toType(entry), toRename(entry));
  }

  @NotNull
  private static ModificationType toType(@NotNull DiffEntry entry) {
    switch (entry.getChangeType()) {
      case ADD:
        return ModificationType.ADDED;
      case DELETE:
        return ModificationType.DELETED;
      case RENAME:
        return ModificationType.RENAMED;
      case COPY:
        return ModificationType.COPIED;
      default:
        // With equal blob ids in a modification only the file mode changed, for example the
        // executable bit.
        return entry.getOldId().equals(entry.getNewId()) ? ModificationType.MODE_MODIFIED : ModificationType.MODIFIED;
    }
  }

  @Nullable
  private static Rename toRename(@NotNull DiffEntry entry) {
    if (entry.getChangeType() != DiffEntry.ChangeType.RENAME && entry.getChangeType() != DiffEntry.ChangeType.COPY) {
      return null;
    }
    // JGit scores go from 0 to 100, so a score of 87 becomes a similarity of 0.87.
    return new Rename(FilePath.fromString(entry.getOldPath()), entry.getScore() / 100.0);
  }
}
