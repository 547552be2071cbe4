/*
 * Compares one element against the sought key, giving an int result.
 */
package norterex;

public interface SearchKey {
  int compare(Object element);
}
