/*
 * Filters a commit walk down to the commits that touch a set of files, following those files back
 * through renames and copies. Each start commit seeds the set with its own paths. When a commit is
 * selected, its tracked paths are diffed against each parent, and the paths as that parent named
 * them are stored in tracked under the parent's id. A parent finds paths only if one of its
 * children was selected before it; finish drops whatever is left.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;

/**
 * Follows the files of the start commits down the history, through renames and copies, and hands on only the
 * commits that change them.
 */
final class RenameTracker implements Selector {
  @NotNull
  private final Set<ObjectId> starts = new LinkedHashSet<>();
  @NotNull
  private final Repository4 repository;
  private final boolean stripFile;
  private final boolean includeIgnored;
  @NotNull
  private final CustomRevWalk walk;
  /**
   * Paths waiting for each commit id. A child fills the entry, and the entry is taken out when
   * that commit is selected; paths from several children are merged.
   */
  private final Map<ObjectId, Set<FilePath>> tracked = new HashMap<>();

  RenameTracker(@NotNull List<? extends TypedObjectId> commits, @NotNull Repository4 repository, boolean stripFile, boolean includeIgnored, @NotNull CustomRevWalk walk) {
    for (TypedObjectId commit : commits) {
      starts.add(CommitIds.toObjectId(commit.getObjectId()));
    }
    this.repository = repository;
    this.stripFile = stripFile;
    this.includeIgnored = includeIgnored;
    this.walk = walk;
  }

  @Override
  public boolean select(@NotNull ChangeSet commit, @NotNull Predicate visitor) throws AppException {
    final ObjectId id = CommitIds.toObjectId(commit.getCommitId());
    // Removing the entry means each commit's pending paths are used only once.
    Set<FilePath> paths = tracked.remove(id);
    if (paths == null) {
      if (!starts.contains(id)) {
        // A commit that no child handed paths to and that is not a start commit returns true
        // without reaching the visitor.
        return true;
      }
      // A start commit seeds tracking with the paths of its own change set.
      paths = new LinkedHashSet<>(commit.getPaths());
    }
    if (paths.isEmpty()) {
      return true;
    }
    final Set<FilePath> changed = new LinkedHashSet<>();
    try {
      final List<RevCommit> parents = commit.getParents();
      // A root commit has no parent to diff against, so all of its tracked paths count as changed
      // there.
      if (parents.isEmpty()) {
        changed.addAll(paths);
      }
      for (int i = 0; i < parents.size(); i++) {
        // Only the first parent's diff decides which paths count as changed; the other parents
        // still get their renamed paths tracked.
        final Set<FilePath> parentPaths = followToParent(id, parents.get(i), paths, i == 0 ? changed : null);
        if (!parentPaths.isEmpty()) {
          // copy() turns the parent into a plain ObjectId key, which matches the later lookup by
          // the parent's own id.
          tracked.computeIfAbsent(parents.get(i).copy(), k -> new LinkedHashSet<>()).addAll(parentPaths);
        }
      }
    }
    catch (IOException e) {
      throw new AppException(e);
    }
    // With includeIgnored, commits that leave the tracked files unchanged are still handed to the
    // visitor.
    if (changed.isEmpty() && !includeIgnored) {
      return true;
    }
    // With stripFile, the shown paths are the changed ones, or the whole tracked set when nothing
    // changed; without it, the commit's own paths are shown.
    final Collection<FilePath> shown = stripFile ? (changed.isEmpty() ? paths : changed) : commit.getPaths();
    return visitor.test(new ChangeSet(commit.getInfo(), commit.getParents(), new ArrayList<>(shown), createFilter(shown)));
  }

  @Override
  public void finish() {
    tracked.clear();
  }

  @NotNull
  private Set<FilePath> followToParent(@NotNull ObjectId commitId, @NotNull RevCommit parent, @NotNull Set<FilePath> paths, Set<FilePath> changed) throws IOException {
    final RevCommit commit = walk.parseCommit(commitId);
    final RevCommit parentCommit = walk.parseCommit(parent);
    final List<DiffEntry> entries;
    try (TreeWalk treeWalk = new TreeWalk(repository.getJGitRepository())) {
      treeWalk.setRecursive(true);
      treeWalk.addTree(parentCommit.getTree());
      treeWalk.addTree(commit.getTree());
      // ANY_DIFF drops unchanged files before rename detection, so the entries only hold real
      // changes.
      treeWalk.setFilter(TreeFilter.ANY_DIFF);
      final RenameDetector detector = new RenameDetector(repository.getJGitRepository());
      detector.addAll(DiffEntry.scan(treeWalk));
      entries = detector.compute();
    }
    // Starts as a copy of the child's set, so a modified path passes to the parent unchanged.
    final Set<FilePath> parentPaths = new LinkedHashSet<>(paths);
    for (DiffEntry entry : entries) {
      // A deletion has no new path in the child, so it can never match a tracked path.
      if (entry.getChangeType() == DiffEntry.ChangeType.DELETE) {
        continue;
      }
      final FilePath newPath = FilePath.fromString(entry.getNewPath());
      if (!paths.contains(newPath)) {
        continue;
      }
      if (changed != null) {
        changed.add(newPath);
      }
      // An added file did not exist in the parent, so it stops being followed there.
      if (entry.getChangeType() == DiffEntry.ChangeType.ADD) {
        parentPaths.remove(newPath);
      }
      else if (entry.getChangeType() == DiffEntry.ChangeType.RENAME || entry.getChangeType() == DiffEntry.ChangeType.COPY) {
        // A rename or copy is followed to its source: if b.txt is tracked and the diff shows a
        // rename from a.txt, the parent is given a.txt.
        parentPaths.remove(newPath);
        parentPaths.add(FilePath.fromString(entry.getOldPath()));
      }
    }
    return parentPaths;
  }

  @NotNull
  private static TreeFilter createFilter(@NotNull Collection<FilePath> paths) {
    final List<String> names = new ArrayList<>();
    for (FilePath path : paths) {
      // A root path stands for the whole tree, so no narrowing path filter is built.
      if (path.isRoot()) {
        return TreeFilter.ALL;
      }
      names.add(path.getPath());
    }
    // An empty path set also yields ALL, which leaves the diff unfiltered.
    return names.isEmpty() ? TreeFilter.ALL : PathFilterGroup.createFromStrings(names);
  }
}
