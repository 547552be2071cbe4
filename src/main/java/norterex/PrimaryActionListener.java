/*
 * Forwards an unconsumed primary button event to the controller's handler, along with the item
 * shown and the panel's primary action. It is registered only when a handler exists.
 */
package norterex;

class PrimaryActionListener implements ButtonListener {
  final DetailsPanelController owner;

  PrimaryActionListener(DetailsPanelController owner) {
    this.owner = owner;
  }

  @Override
  public void onAction(ButtonEvent event) {
    if (event.isConsumed()) {
      return;
    }

    owner.actionHandler.onPrimaryAction(owner.currentItem, ActionEvent.of(owner.panel.getPrimaryAction()));
  }
}
