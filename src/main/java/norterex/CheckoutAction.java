/*
 * Checks out the current ref from the shared ref selection, or the single selected commit by its
 * id when no ref is current, and keeps the action's label in step with that ref. The base class
 * routes enablement through canApply and execution through performAction, and each casts its
 * argument to the commit list model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CheckoutAction extends AbstractCommitAction {
  private final @NotNull FilterContext context;
  private final @NotNull RefSelection selection;

  public CheckoutAction(@NotNull CommitListModel commitListModel, @NotNull FilterContext filterContext,
      @NotNull RefSelection unifiedRefSelection) {
    super(commitListModel);
    this.context = filterContext;
    this.selection = unifiedRefSelection;
    commitListModel.addAction(this);
  }

  protected void checkoutCommit(@NotNull CommitListModel model) {
    // Assertions.notNull guards the sole selected target, so execution assumes isCheckoutEnabled
    // has already admitted a non-empty sole selection.
    final ChangeSet commit = (ChangeSet) Assertions.notNull(model.getSoleItemTarget(false, false));
    final RefName2 branch = this.selection.getCurrentRef();
    // A null current ref falls back to an ObjectIdProvider for the commit id, so the checkout then
    // targets the commit itself.
    RefActions.checkout(branch != null ? branch : new ObjectIdProvider(commit.getId()), (RepositoryInfo) model.getLocation(),
        this.context);
  }

  protected boolean isCheckoutEnabled(@NotNull CommitListModel model) {
    final RefCollection<RefInfo> commit = model.getSoleItem(false, false);
    // Enabled only when the sole selection is non-null and non-empty.
    return commit != null && !commit.isEmpty();
  }

  @Override
  public void updateState() {
    super.updateState();

    super.setLabel(Strings2.translate(RefActions.label(this.selection.getCurrentRef())));
  }

  @Override
  protected boolean canApply(@Nullable ModelItem item) {
    return isCheckoutEnabled((CommitListModel) item);
  }

  @Override
  protected void performAction(Object item) {
    checkoutCommit((CommitListModel) item);
  }

}
