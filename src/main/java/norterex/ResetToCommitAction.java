/*
 * Resets the repository to the single selected commit by showing a ResetDialog preloaded with the
 * root's reset settings and handing it a ResetToCommitTask. The task reads the dialog's chosen
 * mode and uses this action's selection and context fields, which is why those two are
 * package-visible.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ResetToCommitAction extends AbstractCommitAction {
  private final RootSettingsLookup provider;
  final ProgressCallback selection;
  final FilterContext context;

  public ResetToCommitAction(@NotNull CommitListModel commitListModel, @NotNull RootSettingsLookup provider,
      @NotNull ProgressCallback commitSelection, @NotNull FilterContext filterContext) {
    super(commitListModel);

    this.provider = provider;
    this.selection = commitSelection;
    this.context = filterContext;
    commitListModel.addAction(this);
  }

  protected void resetToCommit(@NotNull CommitListModel model) {
    // Asserts a single target and relies on isResetEnabled having admitted a non-empty sole
    // selection.
    final ChangeSet commit = (ChangeSet) Assertions.notNull(model.getSoleItemTarget(false, false));
    final Location location = model.getLocation();

    final OwnerWindow monitor = this.context.getOwner();
    // Settings are looked up per location, so each repository root keeps its own stored reset
    // mode.
    final ResetModel resetModel = this.provider.getRootSettings(location).getResetModel();
    final ResetDialog resetDialog = new ResetDialog(resetModel, monitor);
    resetDialog.show(new ResetToCommitTask(this, location, commit, resetDialog, monitor));
  }

  protected boolean isResetEnabled(@NotNull CommitListModel model) {
    final RefCollection<RefInfo> commit = model.getSoleItem(false, false);
    return commit != null && !commit.isEmpty();
  }

  @Override
  protected boolean canApply(ModelItem item) {
    return isResetEnabled((CommitListModel) item);
  }

  @Override
  protected void performAction(Object item) {
    resetToCommit((CommitListModel) item);
  }
}
