/*
 * Declares one callback, refresh(), with no arguments and no result.
 */
package norterex;

public interface TabsListener {
  void refresh();
}
