/*
 * Orders graph nodes by comparing their rank fields; a single shared INSTANCE is enough because
 * the comparator holds no state.
 */
package norterex;

import java.util.Comparator;

class DateComparator implements Comparator<GraphNode2> {

  public static final DateComparator INSTANCE = new DateComparator();

  @Override
  public int compare(GraphNode2 n1, GraphNode2 n2) {
    return Objects.compare(n1.rank, n2.rank);
  }
}
