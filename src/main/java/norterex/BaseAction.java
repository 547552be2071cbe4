package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the selection of a log window's commit list: enabled when it accepts the selection, run on it. */
public abstract class BaseAction extends ContentComponent {
  @NotNull
  protected final CommitListModel model;

  protected BaseAction(@NotNull CommitListModel model) {
    this.model = model;
  }

  protected abstract boolean accepts(@NotNull CommitListModel model);

  protected boolean isEnabledFor(@NotNull CommitListModel model) {
    return true;
  }

  protected abstract void execute(@NotNull CommitListModel model);

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && accepts(model) && isEnabledFor(model);
  }

  @Override
  protected void execute() {
    if (accepts(model) && isEnabledFor(model)) {
      execute(model);
    }
  }
}
