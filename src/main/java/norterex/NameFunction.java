/*
 * Derives a name from any item.
 */
package norterex;

public interface NameFunction {
   String extractName(Object item);
}
