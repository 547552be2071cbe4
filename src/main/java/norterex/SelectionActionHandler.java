/*
 * Base for selection-driven actions. update() asks the subclass whether the action is visible and
 * enabled for the held selection, and execute() hands the same selection to perform().
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An action on a window's selection: shown and enabled as the selection allows, performed on it. */
public abstract class SelectionActionHandler<T extends ActionTarget> extends ContentComponent {
  @NotNull
  protected final T selection;
  protected final FilterContext filterContext;

  protected SelectionActionHandler(@NotNull T selection) {
    this(selection, null);
  }

  protected SelectionActionHandler(@NotNull T selection, @Nullable FilterContext filterContext) {
    this.selection = selection;
    this.filterContext = filterContext;
  }

  protected abstract boolean isVisible(@NotNull T selection);

  /**
   * Enabled by default; subclasses override this to restrict it.
   */
  protected boolean isEnabled(@NotNull T selection) {
    return true;
  }

  protected abstract void perform(@NotNull T selection);

  protected final boolean canExecute(@NotNull RepositorySelection repository, @NotNull String label, @Nullable OwnerWindow owner) {
    // True unless the repository checks report the repository busy for this label.
    return !RepositoryChecks.isBusy(repository, label, repository);
  }

  @Override
  protected void update() {
    final boolean visible = isVisible(selection);
    setVisible(visible);
    // A hidden action is always disabled, whatever isEnabled returns.
    setEnabled(visible && isEnabled(selection));
  }

  @Override
  protected void execute() {
    perform(selection);
  }
}
