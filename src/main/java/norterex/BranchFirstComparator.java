/*
 * Orders refs so that local branches come before everything else, with each group sorted by short
 * name ignoring case.
 */
package norterex;

import java.util.Comparator;

public class BranchFirstComparator implements Comparator {
  public static final BranchFirstComparator INSTANCE = new BranchFirstComparator();

  private BranchFirstComparator() {
  }

  public int compareRefs(RefName2 o1, RefName2 o2) {
    // Branches rank -1 and all other refs 0, so refs/heads/x sorts before refs/tags/a.
    int r = Objects.compareValues(branchRank(o1), branchRank(o2));
    if (r != 0) return r;
    return o1.getShortName().compareToIgnoreCase(o2.getShortName());
  }

  private static int branchRank(RefName2 ref) {
    return ref.isBranch() ? -1 : 0;
  }

  public int compare(Object o1, Object o2) {
    return compareRefs((RefName2)o1, (RefName2)o2);
  }
}
