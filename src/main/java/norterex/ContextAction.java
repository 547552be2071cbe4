package norterex;

import org.jetbrains.annotations.NotNull;

/** An action of a window that applies to the window's current selection: enabled when it applies and may run. */
public abstract class ContextAction extends ContentComponent {
  @NotNull
  private final ActionContext actionContext;
  @NotNull
  protected final FilterContext filterContext;

  protected ContextAction(@NotNull ActionContext actionContext, @NotNull FilterContext filterContext) {
    this.actionContext = actionContext;
    this.filterContext = filterContext;
  }

  protected abstract boolean canRun(@NotNull ActionContext actionContext);

  protected abstract boolean isEnabled(@NotNull ActionContext actionContext);

  protected abstract void performAction(@NotNull ActionContext actionContext);

  @Override
  public boolean isEnabled() {
    return isEnabled(actionContext) && canRun(actionContext);
  }

  @Override
  protected void execute() {
    if (isEnabled()) {
      performAction(actionContext);
    }
  }
}
