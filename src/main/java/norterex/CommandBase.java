/*
 * Ties a content component to one commit-list model. Visibility, enablement and execution all
 * consult the model given to the constructor, on top of the base component's own state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A command on the selection of a commit list: shown, enabled and performed for that model. */
public abstract class CommandBase extends ContentComponent {
  @NotNull
  protected final CommitListModel model;

  protected CommandBase(@NotNull CommitListModel model) {
    this.model = model;
  }

  protected abstract boolean isEnabled(@NotNull CommitListModel model);

  protected boolean isVisible(@NotNull CommitListModel model) {
    return true;
  }

  protected abstract void perform(@NotNull CommitListModel model);

  @Override
  public boolean isEnabled() {
    // An invisible command is never enabled, whatever isEnabled(model) says.
    return super.isEnabled() && isVisible(model) && isEnabled(model);
  }

  @Override
  public boolean isVisible() {
    return super.isVisible() && isVisible(model);
  }

  @Override
  protected void execute() {
    // The check is repeated before performing, so invoking the command while it is disabled does
    // nothing.
    if (isEnabled()) {
      perform(model);
    }
  }
}
