/*
 * Names three sort states: none, ascending and descending.
 */
package norterex;

public enum SortMode {
  NONE, ASCENDING, DESCENDING
}
