package norterex;

import org.jetbrains.annotations.NotNull;

// A button of the branch selection dialog; pressing it closes the dialog with the button's id.
final class BranchMenuItem extends ContentComponent {

  @NotNull
  private final BranchSelectionItem owner;
  private final int buttonId;

  BranchMenuItem(@NotNull BranchSelectionItem owner, @NotNull String label, int buttonId) {
    super(label);
    this.owner = owner;
    this.buttonId = buttonId;
  }

  @Override
  protected void execute() {
    owner.buttonPressed(buttonId);
  }
}
