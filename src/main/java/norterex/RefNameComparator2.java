/*
 * Orders refs by short name only, so refs/heads/a and refs/tags/a compare as equal.
 */
package norterex;

import java.util.Comparator;

final class RefNameComparator2 implements Comparator {
  public int compareByName(RefName2 o1, RefName2 o2) {
    return Objects.compareValues((Comparable)o1.getShortName(), (Comparable)o2.getShortName());
  }

  public int compare(Object o1, Object o2) {
    return compareByName((RefName2)o1, (RefName2)o2);
  }
}
