/*
 * Orders CommitRow objects by their node's commit id using ObjectIdOrder.COMPARATOR. The raw
 * compare casts both arguments, so only CommitRow values may be passed.
 */
package norterex;

import java.util.Comparator;

final class CommitComparator implements Comparator {
  public int compareCommits(CommitRow commit1, CommitRow c2) {
    final ObjectId2 left = (ObjectId2) Assertions.assertNotNull(commit1.getNode().getCommitId());
    final ObjectId2 right = (ObjectId2) Assertions.assertNotNull(c2.getNode().getCommitId());

    return ObjectIdOrder.COMPARATOR.compare(left, right);
  }

  // implements Comparator
  public int compare(Object c1, Object c2) {
    return compareCommits((CommitRow) c1, (CommitRow) c2);
  }
}
