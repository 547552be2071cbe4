package norterex;

class SecondaryActionListener implements ButtonListener {
  final DetailsPanelController owner;

  SecondaryActionListener(DetailsPanelController owner) {
    this.owner = owner;
  }

  @Override
  public void onAction(ButtonEvent event) {
    if (event.isConsumed()) {
      return;
    }

    owner.actionHandler.onSecondaryAction(owner.currentItem, ActionEvent.of(owner.panel.getSecondaryAction()));
  }
}
