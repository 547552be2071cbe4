/*
 * Orders RefGroup objects by sort key through Objects.compare; passing any other type fails the
 * cast.
 */
package norterex;

import java.util.Comparator;

class BranchComparator2 implements Comparator
{
  public int compareByName (RefGroup i1, RefGroup i2)
  {
    return Objects.compare (i1.getSortKey (), i2.getSortKey ());
  }

  public int compare (Object o, Object o1)
  {
    return compareByName ((RefGroup) o, (RefGroup) o1);
  }

}
