package norterex;

import org.jetbrains.annotations.NotNull;

// Confirmation to overwrite an existing branch: adds the branch anyway.
final class RefreshCallback2 extends AbstractTask {

  private final AddBranchDialog dialog;

  RefreshCallback2(@NotNull AddBranchDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  protected void run() {
    dialog.overwriteExisting = true;
    dialog.confirm();
  }
}
