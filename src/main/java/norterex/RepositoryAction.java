/*
 * Base for actions bound to one action context. isEnabled requires the component's own enabled
 * state plus isSelectable and isEnabled(Object) on the stored context. execute hands that context
 * to runAction, which calls perform. Subclasses narrow enabling by overriding isEnabledFor or
 * isEnabled(Object) and put their work in perform.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the repository of a window's action context; shown and enabled as the context's selection allows. */
public abstract class RepositoryAction<S extends ActionContext> extends ContentComponent {
  @NotNull
  protected final S runner;
  @NotNull
  protected final FilterContext filterContext;

  protected RepositoryAction(@NotNull S context, @NotNull FilterContext filterContext) {
    this.runner = context;
    this.filterContext = filterContext;
  }

  /**
   * A non-bare repository passes silently; for a bare one, the user is told the operation is not
   * available there and false is returned.
   */
  public static boolean isSupported(@NotNull RepositoryInfo info, @NotNull String operation, @NotNull OwnerWindow owner) {
    if (!info.isBare()) {
      return true;
    }
    Dialogs.showMessage(operation, operation + " is not available in the bare repository " + info.getFile().getName() + ".",
                        null, false, owner);
    return false;
  }

  protected boolean isSelectable(@NotNull Object context) {
    return isEnabledFor((S)context);
  }

  protected boolean isEnabledFor(@NotNull S context) {
    return context.getRepositoryPanel() != null;
  }

  protected boolean isEnabled(@NotNull Object context) {
    return true;
  }

  protected void runAction(@NotNull Object context) {
    perform((S)context);
  }

  protected void perform(@NotNull S context) {
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && isSelectable(runner) && isEnabled((Object)runner);
  }

  @Override
  protected void execute() {
    runAction(runner);
  }
}
