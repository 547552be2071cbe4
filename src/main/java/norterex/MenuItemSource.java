/*
 * Base contract for menu sources: an action key, a label and label formatting.
 */
package norterex;

public interface MenuItemSource {
  ActionId getKey();

  String getLabel();

  String formatLabel(String text);
}
