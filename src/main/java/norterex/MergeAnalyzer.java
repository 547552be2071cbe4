/*
 * Resolves both refs to object ids and compares the commits by reachability with a JGit RevWalk.
 * If the upstream is already contained in the branch, the result is UP_TO_DATE. If the branch is
 * contained in the upstream, the result is FAST_FORWARD. Otherwise, and also when either ref is
 * missing, the result is REBASE. IO errors from the walk are rethrown as AppException.
 */
package norterex;

import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Tells how a branch would take in the commits of another: not at all, by fast-forward, or by a real rebase. */
final class MergeAnalyzer {
  @NotNull
  private final Repository4 repository;

  private MergeAnalyzer(@NotNull Repository4 repository) {
    this.repository = repository;
  }

  @NotNull
  static MergeAnalyzer create(@NotNull Repository4 repository) {
    return new MergeAnalyzer(repository);
  }

  @NotNull
  @SneakyThrows
  RebaseResult2 analyze(@NotNull RefName2 branch, @Nullable RefName2 upstream) {
    final ObjectId2 branchId = repository.findObjectId(branch);
    final ObjectId2 upstreamId = upstream != null ? repository.findObjectId(upstream) : null;
    // An unresolvable branch, or a null or unresolvable upstream, gives REBASE rather than an
    // error.
    if (branchId == null || upstreamId == null) {
      return RebaseResult2.REBASE;
    }
    try (RevWalk walk = new RevWalk(repository.getRepository())) {
      final RevCommit branchCommit = walk.parseCommit(CommitIds.toObjectId(branchId));
      final RevCommit upstreamCommit = walk.parseCommit(CommitIds.toObjectId(upstreamId));
      // isMergedInto(base, tip) tests whether base is reachable from tip; this check runs first,
      // so identical commits count as up to date.
      if (walk.isMergedInto(upstreamCommit, branchCommit)) {
        return RebaseResult2.UP_TO_DATE;
      }
      // Clears the marks left by the first reachability test so the second one starts clean.
      walk.reset();
      if (walk.isMergedInto(branchCommit, upstreamCommit)) {
        return RebaseResult2.FAST_FORWARD;
      }
      return RebaseResult2.REBASE;
    }
    catch (IOException e) {
      throw new AppException(e);
    }
  }
}
