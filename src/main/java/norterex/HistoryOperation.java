/*
 * Walks commit history of a JGit repository and feeds each commit, converted to a root-level
 * ChangeSet, to caller predicates. walkCommits and walkCommitsWithFilter seed a sorted
 * CustomRevWalk and share walkRevisions, which checks cancellation, counts out-of-order parents
 * and stops when the predicate returns false. walkAncestors and findFirstCommit instead follow
 * first parents one commit at a time. Each walk builds its RefResolver from the config access held
 * in ref and refreshes it in a finally block.
 */
package norterex;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.RevWalkException;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevFlag;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

public class HistoryOperation extends BaseOperation {
  private final GitConfigAccess ref;

  public HistoryOperation(@NotNull Repository4 repository, GitConfigAccess ref) {
    super(repository);
    this.ref = ref;
  }

  @SneakyThrows
  public boolean isFileInCommit(@NotNull FilePath filePath, @NotNull ObjectId2 commit) {
    Repository4 repository = getRepository();
    RevCommit revCommit;
    try {
      revCommit = Repository4.findCommit(repository.getJGitRepository(), CommitIds.toObjectId(commit));
      if (revCommit == null) {
        throw new AppException("Repository doesn't contain commit '" + commit + "'");
      }
      TreeWalk treeWalk = Repository4.createTreeWalk(repository.getJGitRepository(), filePath, revCommit.getTree());
      if (treeWalk == null) {
        return false;
      }

      FileMode fileMode = treeWalk.getFileMode(0);
      return fileMode == FileMode.REGULAR_FILE ||
             fileMode == FileMode.EXECUTABLE_FILE ||
             fileMode == FileMode.GITLINK;
    }
    catch (IOException e) {
      throw new AppException(e);
    }
  }

  @SneakyThrows
  public void walkCommits(@NotNull List<ObjectId2> commits, boolean forAiding, @NotNull Predicate visitor, Visitor orderedVisitor, @NotNull
  CancellationChecker checker) {
    Repository4 repository = getRepository();
    CustomRevWalk revWalk = new CustomRevWalk(repository);
    // For aiding, topological order is combined with descending commit time; otherwise time order
    // alone is used. sort(s, true) adds each strategy rather than replacing the previous one.
    EnumSet<RevSort> sortingStrategies = forAiding ? EnumSet.of(RevSort.TOPO, RevSort.COMMIT_TIME_DESC) : EnumSet.of(RevSort.COMMIT_TIME_DESC);

    if (sortingStrategies != null && sortingStrategies.size() > 0) {
      for (RevSort s : sortingStrategies) {
        revWalk.sort(s, true);
      }
    }

    try {
      for (ObjectId2 c : commits) {
        RevCommit revCommit = Repository4.findCommit(revWalk, CommitIds.toObjectId(c));
        // Commits this walk already flags UNINTERESTING are not used as starting points.
        if (!revCommit.has(RevFlag.UNINTERESTING)) {
          revWalk.markStart(revCommit);
        }
      }

      walkRevisions(visitor, orderedVisitor, revWalk, checker, Selector.DEFAULT);
    } catch (IOException e) {
      throw new AppException(e);
    }
    finally {
      // Disposing releases the walk's resources even when walkRevisions throws or stops early.
      revWalk.dispose();
    }
  }

  @SneakyThrows
  public void walkCommitsWithFilter(@NotNull List<? extends TypedObjectId> commits, boolean stripFile, boolean includeIgnored, @NotNull
  Predicate commitFilter, Visitor localOrderedVisitor, @NotNull CancellationChecker checker) {
    Repository4 repository = getRepository();
    CustomRevWalk revWalk = new CustomRevWalk(repository);
    EnumSet<RevSort> sortingStrategies = EnumSet.of(RevSort.TOPO, RevSort.COMMIT_TIME_DESC);

    if (sortingStrategies != null && sortingStrategies.size() > 0) {
      for (RevSort s : sortingStrategies) {
        revWalk.sort(s, true);
      }
    }

    try {
      for (TypedObjectId c : commits) {
        RevCommit revCommit = Repository4.findCommit(revWalk, CommitIds.toObjectId(c.getObjectId()));
        if (!revCommit.has(RevFlag.UNINTERESTING)) {
          revWalk.markStart(revCommit);
        }
      }

      // Unlike walkCommits, topological order is always used, and a RenameTracker built from the
      // same commits and walk is passed as the selector.
      walkRevisions(commitFilter, localOrderedVisitor, revWalk, checker, new RenameTracker(commits, repository, stripFile, includeIgnored, revWalk));
    } catch (IOException e) {
      throw new AppException(e);
    }
    finally {
      revWalk.dispose();
    }
  }

  @SneakyThrows
  @NotNull
  public ChangeSet parseCommitTree(@NotNull ObjectId2 commit) {
    Repository4 repository = getRepository();
    ChangeSet commitWithTree = null;
    try {
      // The cast relies on CustomRevWalk producing CommitWithTree instances; the change set is
      // built at FilePath.ROOT.
      CommitWithTree revCommit = (CommitWithTree)new CustomRevWalk(repository).parseCommit(CommitIds.toObjectId(commit));
      commitWithTree = revCommit.toChangeSet(FilePath.ROOT, null, repository.resolverFor(ref));
    } catch (IOException e) {
      throw new AppException(e);
    }
    return commitWithTree;
  }

  @SneakyThrows
  public void walkAncestors(@NotNull ObjectId2 startCommit, @NotNull Predicate visitor, @NotNull CancellationChecker checker) {
    Repository4 repository = getRepository();
    CustomRevWalk revWalk = new CustomRevWalk(repository);

    RefResolver resolver = getRepository().resolverFor(ref);
    try {
      ObjectId objectId = CommitIds.toObjectId(startCommit);
      // Only parents[0] is followed, so the other parents of a merge are never visited; the loop
      // ends when the predicate returns false or a root commit is reached.
      while (objectId != null) {
        // Checked before each commit is parsed, so a cancelled walk throws CancelledException2
        // without visiting further commits.
        if (checker.isCancelled()) {
          throw new CancelledException2();
        }

        final CommitWithTree commitWithTree = (CommitWithTree)revWalk.parseCommit(objectId);
        final ChangeSet changeSetWithoutChanges = commitWithTree.toChangeSet(FilePath.ROOT, null, resolver);

        if (!visitor.test(changeSetWithoutChanges)) {
          break;
        }

        RevCommit[] parents = commitWithTree.getParents();
        if (parents.length <= 0) {
          break;
        }

        objectId = parents[0];
      }
    } catch (RevWalkException e) {
      throw new AppException(e);
    } catch (IOException e) {
      throw new AppException(e);
    } finally {
      // Refreshed in finally so it runs whether the walk finished, stopped early or threw.
      resolver.refresh();
    }
  }

  @SneakyThrows
  public ObjectId2 findFirstCommit(@NotNull TypedObjectId baseCommitSelection, boolean includeIgnored, @NotNull CancellationChecker checker) {
    Repository4 repository = getRepository();
    CustomRevWalk revWalk = new CustomRevWalk(repository);
    Selector selectingVisitor;
    // A full selection walks with the default selector; otherwise SingleCommitVisitor filters each
    // first-parent commit through a RenameTracker for that selection.
    if (!baseCommitSelection.getType().isFull()) {
      selectingVisitor = new SingleCommitVisitor(this, baseCommitSelection, repository, includeIgnored, revWalk);
    }
    else {
      selectingVisitor = Selector.DEFAULT;
    }
    ResultHolder resultHolder = new ResultHolder();

    // CollectingVisitor stores each id it is given and answers false; whatever id it stored last
    // is the value returned at the end.
    Predicate earliestCommitVisitor = new SelectingPredicate(selectingVisitor, new CollectingVisitor(this, resultHolder));
    RefResolver resolver = getRepository().resolverFor(ref);
    try {
      ObjectId objectId = CommitIds.toObjectId(baseCommitSelection.getObjectId());

      while (objectId != null) {
        if (checker.isCancelled()) {
          throw new CancelledException2();
        }

        final CommitWithTree commitWithTree = (CommitWithTree)revWalk.parseCommit(objectId);
        final ChangeSet changeSetWithoutChanges = commitWithTree.toChangeSet(FilePath.ROOT, null, resolver);

        if (!earliestCommitVisitor.test(changeSetWithoutChanges)) {
          break;
        }

        RevCommit[] parents = commitWithTree.getParents();
        if (parents.length <= 0) {
          break;
        }

        objectId = parents[0];
      }
    } catch (RevWalkException e) {
      throw new AppException(e);
    } catch (IOException e) {
      throw new AppException(e);
    } finally {
      resolver.refresh();
    }

    // Reached only when the loop and its finally block complete without throwing.
    selectingVisitor.finish();
    return (ObjectId2) resultHolder.get();
  }

  @SneakyThrows
  private void walkRevisions(Predicate visitor, Visitor orderedVisitor, @NotNull CustomRevWalk revWalk, @NotNull
  CancellationChecker checker, Selector selector) {
    // Without an ordered visitor the selector alone wraps visitor; with one, OrderedChangeSink
    // takes the selector and both visitors.
    Predicate overallVisitor = orderedVisitor == null
                             ? new SelectingPredicate(selector, visitor)
                             : new OrderedChangeSink(selector, orderedVisitor, visitor);

    // The flag marks commits already emitted, so a later commit whose parent carries it shows that
    // the parent was emitted before its child.
    RevFlag processed = revWalk.newFlag("processed");
    RefResolver resolver = getRepository().resolverFor(ref);

    int badForeignParents = 0;
    try {
      Iterator<RevCommit> it = revWalk.iterator();
      while (it.hasNext()) {
        RevCommit commit = it.next();

        if (checker.isCancelled()) {
          throw new CancelledException2();
        }

        commit.add(processed);

        for (int i = 0; i < commit.getParentCount(); i++) {
          RevCommit parent = commit.getParent(i);
          if (parent.has(processed)) {
            // Example: with time-only ordering and a child C whose commit time is older than its
            // parent P, P is emitted first, and when C arrives P already has the flag, raising the
            // count to 1.
            badForeignParents++;

            // Log first one at warn level even at non-debug level
            if (badForeignParents == 1) {
              log.warn("Parent " + parent.name() + " of " + commit.name() + " encountered, which had already been processed (commit times are not strictly descending). This is only the first report. Enable DEBUG logging to see all of these reports.");
            } else if (log.isDebugEnabled()) {
              log.warn("Parent " + parent.name() + " of " + commit.name() + " encountered, which had already been processed (commit times are not strictly descending).");
            }
          }
        }

        if (!overallVisitor.test(((CommitWithTree)commit).toChangeSet(FilePath.ROOT, null, resolver))) {
          // Returning early skips selector.finish and the OrderedChangeSink finish below; only the
          // finally block still runs.
          return;
        }
      }
      selector.finish();
      if (overallVisitor instanceof OrderedChangeSink) {
        ((OrderedChangeSink) overallVisitor).finish();
      }
    } catch (RevWalkException e) {
      throw new AppException(e);
    } finally {
      resolver.refresh();
      // The summary counts every such parent, including those logged only at debug level.
      if (badForeignParents > 0) {
        // See above
        log.warn(badForeignParents + " non strictly descending commits times overall encountered.");
      }
    }
  }
}
