/*
 * A callback interface with a single close method that takes no arguments and returns nothing.
 */
package norterex;

public interface CloseListener {
  void close();
}
