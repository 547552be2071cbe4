/*
 * Caches a repository's refs per namespace. A namespace is read the first time it is asked for,
 * and that list is kept for the life of the object. A read lists the refs under refs/<namespace>/
 * and keeps only those that peel to a commit.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/** The refs of a Git repository by namespace, each read once and peeled to its commit. */
public final class GitRefCache implements RefCache {
  private final Repository4 repository;
  private final Map<String, List<CommitRefs>> refs = new HashMap<>();

  public GitRefCache(@NotNull Repository4 repository) {
    this.repository = repository;
  }

  @Override
  @NotNull
  public synchronized List<CommitRefs> getRefs(@NotNull String namespace) {
    List<CommitRefs> list = refs.get(namespace);
    if (list == null) {
      list = read(namespace);
      refs.put(namespace, list);
    }
    return list;
  }

  @NotNull
  private List<CommitRefs> read(@NotNull String namespace) {
    final Repository repo = repository.getJGitRepository();
    final List<CommitRefs> list = new ArrayList<>();
    try (RevWalk walk = new RevWalk(repo)) {
      // For example, the namespace "tags" reads every ref under refs/tags/.
      for (Ref ref : repo.getRefDatabase().getRefsByPrefix("refs/" + namespace + "/")) {
        final ObjectId id = ref.getObjectId();
        // A ref with no object id is skipped.
        if (id == null) {
          continue;
        }
        // Peeling follows annotated tags to their target; targets that are not commits are dropped
        // by the check below.
        final RevObject object = walk.peel(walk.parseAny(id));
        if (object instanceof RevCommit) {
          list.add(new TrackedRef(IdConverter.toCommit(object.getId()), RefName2.fromName(ref.getName()), null));
        }
      }
    } catch (IOException e) {
      throw UnexpectedIoException.wrap(e);
    }
    return list;
  }
}
