/*
 * Holds a single rank, set in the constructor and read directly by code in the package.
 */
package norterex;

public class GraphNode2 {
  final long rank;

  public GraphNode2(long rank) {
    this.rank = rank;
  }
}
