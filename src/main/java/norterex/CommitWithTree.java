/*
 * Turns a commit found in a walk into a ChangeSet. It lists the files that differ from the first
 * parent, or every file for a root commit, and keeps only the paths inside the given root. The
 * optional filter narrows the walk and is also stored in the result.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit met in a history walk that turns into the change set it makes against its first parent. */
final class CommitWithTree extends RevCommit {
  private final Repository4 repository;

  CommitWithTree(@NotNull AnyObjectId id, @NotNull Repository4 repository) {
    super(id);
    this.repository = repository;
  }

  @NotNull
  ChangeSet toChangeSet(@NotNull FilePath root, @Nullable TreeFilter filter, @Nullable RefResolver resolver) throws IOException {
    // Only the first parent is compared against, but all parents are passed on to the ChangeSet.
    final List<RevCommit> parents = Arrays.asList(getParents());
    final List<FilePath> paths = new ArrayList<>();
    // Both walks are closed by try-with-resources once the paths have been listed.
    try (RevWalk walk = new RevWalk(repository.getJGitRepository());
         TreeWalk treeWalk = new TreeWalk(repository.getJGitRepository())) {
      // Recursive, so the walk yields files inside subfolders rather than the folders themselves.
      treeWalk.setRecursive(true);
      if (parents.isEmpty()) {
        // A root commit has nothing to compare with, so every file in its tree that passes the
        // optional filter counts as changed.
        treeWalk.addTree(walk.parseCommit(this).getTree());
        treeWalk.setFilter(filter != null ? filter : TreeFilter.ALL);
      }
      else {
        treeWalk.addTree(walk.parseCommit(parents.get(0)).getTree());
        treeWalk.addTree(walk.parseCommit(this).getTree());
        // With a parent, only paths whose entries differ between the two trees pass; a given
        // filter narrows them further.
        treeWalk.setFilter(filter != null ? AndTreeFilter.create(TreeFilter.ANY_DIFF, filter) : TreeFilter.ANY_DIFF);
      }
      while (treeWalk.next()) {
        final FilePath path = FilePath.parse(treeWalk.getPathString());
        // The root check is applied to each path the walk yields, not inside the walk, so the walk
        // still visits paths outside the root.
        if (path.isWithin(root)) {
          paths.add(path);
        }
      }
    }
    final CommitInfo2 info = CommitInfo2.fromCommit(this, repository.getSettings());
    return new ChangeSet(info, parents, paths, filter);
  }
}
