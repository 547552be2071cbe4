package norterex;

import org.jetbrains.annotations.NotNull;

/** An edit action on the items selected in a model: enabled when it applies to the selection. */
public abstract class AbstractItemAction<T> extends ContentComponent {
  @NotNull
  private final T selection;
  @NotNull
  private final ActionId key;

  protected AbstractItemAction(@NotNull T selection) {
    this.selection = selection;
    this.key = ActionId.of(getClass().getName());
  }

  protected abstract boolean isApplicable(@NotNull T selection);

  protected abstract void performEdit(@NotNull T selection);

  @NotNull
  public ActionId getKey() {
    return key;
  }

  public boolean isEnabled() {
    return isApplicable(selection);
  }

  public void run() {
    if (isEnabled()) {
      performEdit(selection);
    }
  }
}
