package norterex;

import java.io.IOException;
import java.util.List;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Compares the tree of a commit with the tree of its start commit (none: the empty tree) and reports each file that differs. */
final class TreeStatusWalker {
  @NotNull
  private final Repository4 repository;
  @NotNull
  private final TreeFilter filter;
  private final boolean recursive;

  TreeStatusWalker(@NotNull Repository4 repository, @NotNull TreeFilter filter, boolean recursive) {
    this.repository = repository;
    this.filter = filter;
    this.recursive = recursive;
  }

  public void walk(@NotNull List<ObjectId2> starts, @NotNull ObjectId2 end, @NotNull FileChangeListener listener) throws CancelledException2, JobException {
    try (RevWalk revWalk = new RevWalk(repository.getJGitRepository());
         TreeWalk treeWalk = new TreeWalk(repository.getJGitRepository())) {
      treeWalk.setRecursive(recursive);
      if (starts.isEmpty()) {
        treeWalk.addTree(new EmptyTreeIterator());
      }
      else {
        treeWalk.addTree(revWalk.parseCommit(CommitIds.toObjectId(starts.get(0))).getTree());
      }
      treeWalk.addTree(revWalk.parseCommit(CommitIds.toObjectId(end)).getTree());
      treeWalk.setFilter(filter == TreeFilter.ALL ? TreeFilter.ANY_DIFF : AndTreeFilter.create(TreeFilter.ANY_DIFF, filter));
      List<DiffEntry> entries = DiffEntry.scan(treeWalk);
      if (recursive) {
        final RenameDetector detector = new RenameDetector(repository.getJGitRepository());
        detector.addAll(entries);
        entries = detector.compute();
      }
      for (DiffEntry entry : entries) {
        listener.onFileChange(toChange(entry, end));
      }
    }
    catch (IOException e) {
      throw new JobException(e);
    }
  }

  @NotNull
  private static FileChange toChange(@NotNull DiffEntry entry, @NotNull ObjectId2 end) {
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
        return entry.getOldId().equals(entry.getNewId()) ? ModificationType.MODE_MODIFIED : ModificationType.MODIFIED;
    }
  }

  @Nullable
  private static Rename toRename(@NotNull DiffEntry entry) {
    if (entry.getChangeType() != DiffEntry.ChangeType.RENAME && entry.getChangeType() != DiffEntry.ChangeType.COPY) {
      return null;
    }
    return new Rename(FilePath.fromString(entry.getOldPath()), entry.getScore() / 100.0);
  }
}
