/*
 * Receives the primary and secondary actions fired for the item currently shown.
 */
package norterex;

public interface ItemActionListener {
  void onPrimaryAction(SelectableItem currentItem, ActionEvent event);

  void onSecondaryAction(SelectableItem currentItem, ActionEvent event);
}
