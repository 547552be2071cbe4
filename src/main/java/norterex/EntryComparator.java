/*
 * Orders BranchRef values by name for raw, untyped sorting; compare casts both arguments, so any
 * other type throws ClassCastException.
 */
package norterex;

import java.util.Comparator;

class EntryComparator implements Comparator {

  final BranchManager owner;

  EntryComparator(BranchManager owner) {
    this.owner = owner;
  }

  public int compareNames(BranchRef b1, BranchRef b2) {
    return Objects.compare(b1.getName(), b2.getName());
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareNames((BranchRef) o1, (BranchRef) o2);
  }
}
