/*
 * Adapts a RenameTracker for one selection into a Selector that sees merges as single-parent
 * commits. Each change set is rebuilt with only its first parent, copying every other CommitInfo2
 * field along with paths and filter, before the tracker selects it; finish passes through to the
 * tracker.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;

class SingleCommitVisitor implements Selector {
  final RenameTracker filter;

  final TypedObjectId commit;
  final Repository4 repository;
  final boolean sorted;
  final CustomRevWalk walk;
  final HistoryOperation outer;

  SingleCommitVisitor(HistoryOperation outer, TypedObjectId commit, Repository4 repository, boolean sorted, CustomRevWalk walk) {
    this.outer = outer;
    this.commit = commit;
    this.repository = repository;
    this.sorted = sorted;
    this.walk = walk;
    this.filter = new RenameTracker(Collections.singletonList(commit), repository, sorted, false, walk);
  }

  public boolean select(ChangeSet commit, Predicate visitor) throws AppException {
    final List<RevCommit> parentList = commit.getParents();
    // Example: a merge with parents [A, B] becomes [A]; commits with one or no parent keep their
    // original list object.
    List<RevCommit> reducedParentList = parentList.size() > 1
                                        ? new ArrayList<>(Collections.singleton(parentList.get(0)))
                                        : parentList;

    CommitInfo2 origCommitInfo = commit.getInfo();
    CommitInfo2 splitInfo = new CommitInfo2(
        origCommitInfo.getCommitId(), origCommitInfo.getTreeId(),
        origCommitInfo.getAuthor(), origCommitInfo.getCommitter(),
        origCommitInfo.getCommitMessage(), origCommitInfo.getMetaData(),
        reducedParentList
    );

    // The reduced list is used both inside CommitInfo2 and as the ChangeSet's own parents, so the
    // two agree.
    ChangeSet reducedChanges = new ChangeSet(splitInfo, reducedParentList, commit.getPaths(), commit.getFilter());

    return filter.select(reducedChanges, visitor);
  }

  public void finish() throws AppException {
    filter.finish();
  }
}
