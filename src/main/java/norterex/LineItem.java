/*
 * An item drawn under a text line, identified by that line's index.
 */
package norterex;

public interface LineItem {
  boolean isSelectable();
  int getLine();
}
