/*
 * Turns a value of type T into a display label string.
 */
package norterex;

public interface Labeler<T> {
    String label(T value);
}
