/*
 * Reads a repository's local branch and tag ref names with JGit and keeps each list sorted by
 * name. The static factory of makes the set in one pass over the refs database, and the getters
 * return read-only views of the stored lists.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/** The local branches and tags of a repository, the refs it can push. */
final class BranchSet {
  @NotNull
  private final List<RefName2> branches;
  @NotNull
  private final List<RefName2> tags;

  private BranchSet(@NotNull List<RefName2> branches, @NotNull List<RefName2> tags) {
    this.branches = branches;
    this.tags = tags;
  }

  @NotNull
  static BranchSet of(@NotNull RepositoryInfo repository) {
    final List<RefName2> branches = new ArrayList<>();
    final List<RefName2> tags = new ArrayList<>();
    final File workTree = repository.getFile();
    try {
      // Opens the repository from its work tree and the git directory found for it, and closes it
      // in finally once both lists are read.
      final Repository db = Repository4.open(workTree, Repository4.findGitDir(workTree), FS.DETECTED);
      try {
        // Entries under refs/heads/ become the branches and entries under refs/tags/ the tags;
        // each full ref name is passed to RefName2.fromName.
        for (Ref ref : db.getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
          branches.add(RefName2.fromName(ref.getName()));
        }
        for (Ref ref : db.getRefDatabase().getRefsByPrefix(Constants.R_TAGS)) {
          tags.add(RefName2.fromName(ref.getName()));
        }
      } finally {
        db.close();
      }
    } catch (IOException e) {
      // Any I/O failure while opening or reading gives an empty set instead of an exception, and
      // refs already read are dropped.
      return new BranchSet(Collections.emptyList(), Collections.emptyList());
    }
    return new BranchSet(RefName2.sortByName(branches), RefName2.sortByName(tags));
  }

  @NotNull
  List<RefName2> getBranches() {
    return Collections.unmodifiableList(branches);
  }

  @NotNull
  List<RefName2> getTags() {
    return Collections.unmodifiableList(tags);
  }
}
