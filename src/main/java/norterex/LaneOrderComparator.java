/*
 * Orders lane links by their owners' sort keys, compared as strings through
 * Objects.compareStrings.
 */
package norterex;

import java.util.Comparator;

class LaneOrderComparator implements Comparator
{
   final GraphRow graph;

   LaneOrderComparator(GraphRow graph)
   {
      this.graph = graph;
   }

   public int compareLanes(LaneLink o1, LaneLink o2)
   {
      return Objects.compareStrings(o1.getOwner().getSortKey(), o2.getOwner().getSortKey());
   }

   public int compare(Object o1, Object o2)
   {
      // The raw Comparator entry point casts both arguments, so any element that is not a LaneLink
      // throws ClassCastException.
      return this.compareLanes((LaneLink)o1, (LaneLink)o2);
   }
}
