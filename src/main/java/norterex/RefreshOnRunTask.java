package norterex;

import org.jetbrains.annotations.NotNull;

// The "add branch and switch to it" button of the add branch dialog.
final class RefreshOnRunTask extends ContentComponent {

  private final AddBranchDialog dialog;

  RefreshOnRunTask(@NotNull AddBranchDialog dialog, @NotNull String text) {
    super(text);
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    AddBranchDialog.confirmBranch(dialog, true);
  }
}
