package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/** A walk over the commits of a repository whose commits can tell the changes they make ({@link CommitWithTree}). */
final class CustomRevWalk extends RevWalk {
  private final Repository4 repository;

  CustomRevWalk(@NotNull Repository4 repository) {
    super(repository.getJGitRepository());
    this.repository = repository;
  }

  @Override
  protected RevCommit createCommit(AnyObjectId id) {
    return new CommitWithTree(id, repository);
  }
}
