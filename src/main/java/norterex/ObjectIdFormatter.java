/*
 * Turns a value of type T into its label text.
 */
package norterex;

public interface ObjectIdFormatter<T> {
    String formatLabel(T value);
}
