package norterex;

import org.jetbrains.annotations.NotNull;

/** An action of a window on a selection: enabled while it applies to the selection, shown while visible for it, runs on it. */
public abstract class AbstractActionHandler extends ContentComponent {
  @NotNull
  private final Selectable selection;
  @NotNull
  protected final ActionContext actionContext;

  protected AbstractActionHandler(@NotNull Selectable selection, @NotNull ActionContext actionContext) {
    this.selection = selection;
    this.actionContext = actionContext;
  }

  protected abstract boolean isApplicable(Selectable selection);

  protected boolean isVisible(Object target) {
    return true;
  }

  protected abstract void doActionOn(Object target);

  protected final boolean isShown(@NotNull Selectable selection) {
    return isApplicable(selection);
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && isApplicable(selection);
  }

  @Override
  public boolean isVisible() {
    return super.isVisible() && isVisible((Object) selection);
  }

  @Override
  protected void runAction() {
    if (isEnabled()) {
      doActionOn(selection);
    }
  }
}
