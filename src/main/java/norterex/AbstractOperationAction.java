/*
 * Offers an action that is enabled only while a subclass says it applies to the stored context and
 * that context may run. Execution checks the same condition again and calls performAction only if
 * it still holds. The helper over repository sets lets a subclass reject a selection in which some
 * repository does not support an operation.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** An operation of a window on its current selection: enabled when it applies to the selection and may run. */
public abstract class AbstractOperationAction extends ContentComponent {
  @NotNull
  private final ActionContext context;
  @NotNull
  protected final FilterContext filterContext;

  protected AbstractOperationAction(@NotNull ActionContext context, @NotNull FilterContext filterContext) {
    this.context = context;
    this.filterContext = filterContext;
  }

  protected abstract boolean isApplicable(ActionTarget target);

  protected abstract boolean canRun(Object context);

  protected abstract void performAction(Object context);

  /**
   * Elements that are not RepositoryInfo are skipped, so an empty set, or one holding no
   * RepositoryInfo, yields true. The first unsupported repository ends the loop with false.
   */
  protected final boolean isApplicable(@NotNull Set repositories, @NotNull String operation, @NotNull OwnerWindow owner) {
    for (Object repository : repositories) {
      if (repository instanceof RepositoryInfo && !RepositoryAction.isSupported((RepositoryInfo) repository, operation, owner)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean isEnabled() {
    return isApplicable(context) && canRun(context);
  }

  @Override
  protected void execute() {
    // Checked again so that a call made while the action is disabled does nothing.
    if (isEnabled()) {
      performAction(context);
    }
  }
}
