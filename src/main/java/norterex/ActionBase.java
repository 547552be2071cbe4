/*
 * Base for actions bound to one request and filter context. update enables the action exactly when
 * isApplicable accepts the stored request. execute checks that test again before it passes the
 * same request to runCherryPickObject. confirmStart asks the user through a dialog that names the
 * action and the repository's file.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the repository that a window's request points at: enabled while it applies to the request. */
public abstract class ActionBase extends ContentComponent {
  @NotNull
  protected final ActionRequest request;
  @NotNull
  protected final FilterContext context;

  protected ActionBase(@NotNull ActionRequest request, @NotNull FilterContext context) {
    this.request = request;
    this.context = context;
  }

  protected abstract boolean isApplicable(ActionTarget request);

  protected abstract void runCherryPickObject(Object request);

  protected final boolean confirmStart(@NotNull RepositoryRequest repository, @NotNull String name, @NotNull OwnerWindow owner) {
    return Dialogs.confirm(name, "Do you want to start the " + name + " in " + repository.getFile().getName() + "?", null, name, false, owner);
  }

  @Override
  protected void update() {
    setEnabled(isApplicable(request));
  }

  @Override
  protected void execute() {
    // The test is repeated here, so the action never runs for a request that stopped applying
    // after the last update.
    if (isApplicable(request)) {
      runCherryPickObject(request);
    }
  }
}
