/*
 * Subclasses decide from the action context whether the action can run and what it does. Both
 * enabling and execution ask canConfigure, so an action that stops applying after it was enabled
 * is skipped. The filter context is only stored here for subclasses to use.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A Git-Flow action of a window: enabled and run for the window's current selection. */
public abstract class AbstractGitFlowAction extends ContentComponent {
  @NotNull
  private final ActionContext actionContext;
  @NotNull
  protected final FilterContext context;

  protected AbstractGitFlowAction(@NotNull ActionContext actionContext, @NotNull FilterContext context) {
    this.actionContext = actionContext;
    this.context = context;
  }

  protected abstract boolean canConfigure(@NotNull ActionContext actionContext);

  protected abstract void configure(@NotNull ActionContext actionContext);

  @Override
  public boolean isEnabled() {
    // Enabling depends only on canConfigure; the inherited enabled state is not consulted.
    return canConfigure(actionContext);
  }

  @Override
  protected void execute() {
    if (canConfigure(actionContext)) {
      configure(actionContext);
    }
  }
}
