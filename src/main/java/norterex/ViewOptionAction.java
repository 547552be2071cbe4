/*
 * Subclasses supply how to read and write one flag on ViewOptions, which here is the working
 * repository's root node. updateState and isChecked enable and check the action only while the
 * context is loaded and has a working repository. execute flips the flag, mirrors the new value
 * into the check state and refreshes the model.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A checkable action that shows or hides a kind of files in the files tree; the choice is kept in the project's view options. */
public abstract class ViewOptionAction extends ContentComponent {
  @NotNull
  private final AbstractRepositoryContext context;
  @NotNull
  private final ChangeTreeModel model;

  protected ViewOptionAction(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel model) {
    this.context = context;
    this.model = model;
    setCheckable(true);
  }

  protected abstract boolean isChecked(@NotNull ViewOptions options);

  protected abstract void setChecked(@NotNull ViewOptions options, boolean checked);

  protected boolean acceptsNode(ActionContext context) {
    // Any context that is not an AbstractRepositoryContext is rejected.
    return context instanceof AbstractRepositoryContext && acceptsNode((AbstractRepositoryContext) context);
  }

  protected final boolean acceptsNode(@NotNull AbstractRepositoryContext context) {
    return context.isLoaded() && context.getWorkingRepository() != null;
  }

  protected void applyValue(Object context) {
    // The cast is unchecked; execute passes only the context given at construction.
    applyTo((AbstractRepositoryContext) context);
  }

  protected final void applyTo(@NotNull AbstractRepositoryContext context) {
    final ViewOptions options = context.getWorkingRepository().getRootNode();
    // Toggles the flag: true becomes false and false becomes true.
    setChecked(options, !isChecked(options));
    // Reading the flag back after the write keeps the check mark equal to what the options
    // actually hold.
    setChecked(isChecked(options));
    model.refresh();
  }

  public final void updateState() {
    final boolean enabled = acceptsNode(context);
    setEnabled(enabled);
    if (enabled) {
      setChecked(isChecked(context.getWorkingRepository().getRootNode()));
    }
  }

  @Override
  public boolean isChecked() {
    return acceptsNode(context) && isChecked(context.getWorkingRepository().getRootNode());
  }

  @Override
  protected void execute() {
    if (acceptsNode(context)) {
      applyValue(context);
    }
  }
}
