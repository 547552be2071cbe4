package norterex;

import org.jetbrains.annotations.NotNull;

/** Fills the branch naming dialog with the default git-flow names. */
final class ResetDefaultsAction extends ContentComponent {
  private final BranchNamingDialog dialog;

  ResetDefaultsAction(@NotNull BranchNamingDialog dialog, @NotNull String label) {
    super(label);
    this.dialog = dialog;
  }

  @Override
  protected void execute() {
    BranchNamingDialog.populate(dialog, GitFlowConfig.DEFAULT);
  }
}
