/*
 * Answers reachability questions over a repository's commit graph with JGit: start commits are
 * gathered into three ordered, duplicate-free colour sets, and each query opens its own RevWalk
 * over them. reachesTarget tests whether any red commit is an ancestor of any green one, and
 * collectRelevant lists the commits reachable from one colour but not from the others. The static
 * helpers build a one-off finder or walk directly and resolve names first, returning false or null
 * when a name does not resolve. The CancellationChecker is polled during walks, and cancelling
 * ends a query early with a partial or negative answer.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the commits of a repository from three colours of start commits (green, red, orange) and tells which commits
 * green reaches and no other colour does, which ones red or orange reach and green does not, whether a red commit is
 * reachable from a green one, and merge bases.
 */
public final class MergeBaseFinder {
  private final Repository4 repository;
  /**
   * Insertion order is kept, so reachesTarget tries starts in the order they were added; adding
   * the same id twice has no effect.
   */
  private final Set<ObjectId> green = new LinkedHashSet<>();
  private final Set<ObjectId> red = new LinkedHashSet<>();
  private final Set<ObjectId> orange = new LinkedHashSet<>();

  public MergeBaseFinder(@NotNull Repository4 repository) {
    this.repository = repository;
  }

  public static boolean hasCommonAncestry(@NotNull IdProvider descendant, @NotNull IdProvider ancestor, @NotNull Repository4 repository,
                                          @NotNull CancellationChecker checker) {
    final ObjectId2 ancestorId = repository.resolve(ancestor);
    final ObjectId2 descendantId = repository.resolve(descendant);
    // An unresolved name gives false without walking.
    return ancestorId != null && descendantId != null && hasCommonAncestry(descendantId, ancestorId, repository, checker);
  }

  public static boolean hasCommonAncestry(@NotNull ObjectId2 descendant, @NotNull ObjectId2 ancestor, @NotNull Repository4 repository,
                                          @NotNull CancellationChecker checker) {
    final MergeBaseFinder finder = new MergeBaseFinder(repository);
    finder.addGreen(descendant);
    finder.addRed(ancestor);
    // The ancestor is the red target and the descendant the green start, so the result is true
    // when the ancestor can be reached from the descendant.
    return finder.reachesTarget(checker);
  }

  @Nullable
  @SneakyThrows(IOException.class)
  public static ObjectId2 findMergeBase(@NotNull RefName2 first, @NotNull RefName2 second, @NotNull Repository4 repository,
                                        @NotNull CancellationChecker checker) {
    final ObjectId2 firstId = repository.resolve(first);
    final ObjectId2 secondId = repository.resolve(second);
    if (firstId == null || secondId == null) {
      return null;
    }
    try (RevWalk walk = new RevWalk(repository.getJGitRepository())) {
      // With the MERGE_BASE filter the walk's next() yields a merge base of the two starts; only
      // the first one found is returned.
      walk.setRevFilter(RevFilter.MERGE_BASE);
      walk.markStart(walk.parseCommit(ObjectId.fromString(firstId.getValue())));
      walk.markStart(walk.parseCommit(ObjectId.fromString(secondId.getValue())));
      // Cancellation is checked only once, before the walk starts.
      final RevCommit base = checker.isCancelled() ? null : walk.next();
      return base != null ? CommitIds.fromObjectId(base) : null;
    }
  }

  public void addGreen(@Nullable ObjectId2 id) {
    add(green, id);
  }

  public void addRed(@Nullable ObjectId2 id) {
    add(red, id);
  }

  public void addOrange(@Nullable ObjectId2 id) {
    add(orange, id);
  }

  /**
   * add and include put the id into green, and addLocalBranch and exclude put it into red.
   */
  public void add(@Nullable ObjectId2 id) {
    addGreen(id);
  }

  public void addLocalBranch(@Nullable ObjectId2 id) {
    addRed(id);
  }

  public void include(@Nullable ObjectId2 id) {
    addGreen(id);
  }

  public void exclude(@Nullable ObjectId2 id) {
    addRed(id);
  }

  @SneakyThrows(IOException.class)
  public boolean reachesTarget(@NotNull CancellationChecker checker) {
    try (RevWalk walk = new RevWalk(repository.getJGitRepository())) {
      for (ObjectId target : red) {
        final RevCommit targetCommit = walk.parseCommit(target);
        for (ObjectId start : green) {
          if (checker.isCancelled()) {
            return false;
          }
          // Each isMergedInto call leaves flags on the walk's commits, so the walk is reset before
          // the next start is tested.
          walk.reset();
          // isMergedInto(base, tip) is true when base is reachable from tip. A cancelled check
          // returns false, the same as not reachable, and empty red or green sets also give false.
          if (walk.isMergedInto(targetCommit, walk.parseCommit(start))) {
            return true;
          }
        }
      }
      return false;
    }
  }

  public boolean isFastForward(@NotNull CancellationChecker checker) {
    return reachesTarget(checker);
  }

  public int collectRelevant(@NotNull List greenOnly, @NotNull List redOnly, @NotNull List orangeOnly, @NotNull CancellationChecker checker) {
    final List<ObjectId> notGreen = new ArrayList<>(red);
    notGreen.addAll(orange);
    // Red-only and orange-only each exclude only green, so a commit reachable from red and orange
    // but not green is listed in both. Example: green tip G and red tip R sharing parent P give
    // greenOnly [G], redOnly [R], and a total of 2.
    return walk(green, notGreen, greenOnly, checker) + walk(red, green, redOnly, checker) + walk(orange, green, orangeOnly, checker);
  }

  public int collect(@NotNull List greenOnly, @NotNull List redOnly, @NotNull List orangeOnly, @NotNull CancellationChecker checker) {
    return collectRelevant(greenOnly, redOnly, orangeOnly, checker);
  }

  public int compute(@NotNull List greenOnly, @NotNull List redOnly, @NotNull List orangeOnly, @NotNull CancellationChecker checker) {
    return collectRelevant(greenOnly, redOnly, orangeOnly, checker);
  }

  @SneakyThrows(IOException.class)
  private int walk(@NotNull Set<ObjectId> starts, @NotNull Iterable<ObjectId> excluded, @NotNull List result, @NotNull CancellationChecker checker) {
    // Returning early avoids a walk with no start commits.
    if (starts.isEmpty()) {
      return 0;
    }
    int count = 0;
    try (RevWalk walk = new RevWalk(repository.getJGitRepository())) {
      for (ObjectId start : starts) {
        walk.markStart(walk.parseCommit(start));
      }
      for (ObjectId stop : excluded) {
        walk.markUninteresting(walk.parseCommit(stop));
      }
      // On cancellation the loop stops, and the commits already appended stay in result and in the
      // count.
      for (RevCommit commit = walk.next(); commit != null && !checker.isCancelled(); commit = walk.next()) {
        result.add(CommitInfo2.fromCommit(commit, repository.getSettings()));
        count++;
      }
    }
    return count;
  }

  private static void add(@NotNull Set<ObjectId> ids, @Nullable ObjectId2 id) {
    // Null ids are skipped, so the callers can pass unresolved ids straight through.
    if (id != null) {
      ids.add(ObjectId.fromString(id.getValue()));
    }
  }
}
