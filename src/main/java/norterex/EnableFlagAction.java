/*
 * Action on the commit list that is applicable to every item and, when run, marks the supplied
 * busy listener as busy.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class EnableFlagAction extends AbstractCommitAction {
  private final BusyListener lis;

  EnableFlagAction(@NotNull CommitListModel model, @NotNull BusyListener listener) {
    super(model);

    this.lis = listener;

    model.addAction(this);
  }

  protected boolean canEnable(@NotNull CommitListModel model) {
    // The model is not inspected, so any item passes.
    return true;
  }

  protected void enableFlag(@NotNull CommitListModel model) {
    lis.setBusy(true);
  }

  @Override
  protected boolean canApply(ModelItem item) {
    return canEnable((CommitListModel) item);
  }

  @Override
  protected void performAction(Object item) {
    enableFlag((CommitListModel) item);
  }
}
