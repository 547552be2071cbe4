package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The changes of a file between two commits of a Git repository: its state in the older one (none when it has no older one) against its state in the newer. */
final class CommitFileDiffSource implements DiffSource {
  private final Location repository;
  private final FilePath path;
  @Nullable
  private final ObjectId2 oldCommit;
  private final ObjectId2 newCommit;

  CommitFileDiffSource(@NotNull Location repository, @NotNull FilePath path, @Nullable ObjectId2 oldCommit, @NotNull ObjectId2 newCommit) {
    this.repository = repository;
    this.path = path;
    this.oldCommit = oldCommit;
    this.newCommit = newCommit;
  }

  @NotNull
  @Override
  public Location getRepository() {
    return repository;
  }

  @NotNull
  @Override
  public FilePath getRootPath() {
    return path;
  }

  @Nullable
  ObjectId2 getOldCommit() {
    return oldCommit;
  }

  @NotNull
  ObjectId2 getNewCommit() {
    return newCommit;
  }

  @Nullable
  @Override
  public DiffPair computeDiff(@NotNull RepositoryView view) {
    final Repository git = view.getRepository().getRepository();
    try (RevWalk walk = new RevWalk(git)) {
      final byte[] left = oldCommit != null ? read(git, walk, oldCommit) : null;
      final byte[] right = read(git, walk, newCommit);
      return new DiffPair(left != null ? new ContentBlob(left) : null, right != null ? new ContentBlob(right) : null, true, true);
    } catch (IOException e) {
      throw new UnexpectedIoException("Could not read " + path + " in its commits: " + e.getMessage(), e);
    }
  }

  // the file's content in commit, null where the commit has no such file
  @Nullable
  private byte[] read(@NotNull Repository git, @NotNull RevWalk walk, @NotNull ObjectId2 commit) throws IOException {
    try (TreeWalk tree = TreeWalk.forPath(git, path.getPath(), walk.parseCommit(CommitIds.toObjectId(commit)).getTree())) {
      return tree != null ? git.open(tree.getObjectId(0)).getBytes() : null;
    }
  }
}
