package norterex;

import org.jetbrains.annotations.NotNull;

/** An action offered in the menus of a commit list's items: enabled when it applies to the current selection. */
public abstract class AbstractMenuSource extends ContentComponent {
  @NotNull
  private final CommitListModel model;

  protected AbstractMenuSource(@NotNull CommitListModel model) {
    this.model = model;
  }

  protected abstract boolean isApplicable(@NotNull ModelItem data);

  protected abstract void performAction(@NotNull Object data);

  @NotNull
  public ActionId getKey() {
    final ActionId id = getActionId();
    return id != null ? id : ActionId.of(getClass().getName());
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && isApplicable(model);
  }

  @Override
  protected void execute() {
    if (isEnabled()) {
      performAction(model);
    }
  }
}
