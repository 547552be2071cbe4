package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action on the commits selected in a log window; it updates its state when the selection changes. */
public abstract class AbstractCommitAction extends ContentComponent {
  @NotNull
  protected final CommitListModel model;

  protected AbstractCommitAction(@NotNull CommitListModel model) {
    this.model = model;
  }

  protected abstract boolean canApply(@Nullable ModelItem item);

  protected abstract void performAction(Object item);

  protected boolean isEnabledFor(Object item) {
    return true;
  }

  public void updateState() {
    setEnabled(canApply(model) && isEnabledFor(model));
  }

  @Override
  protected void execute() {
    if (canApply(model) && isEnabledFor(model)) {
      performAction(model);
    }
  }
}
