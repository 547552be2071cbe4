package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the selection of a log view: applicable to the model's current selection, and applied to it. */
public abstract class LogSelectionAction<T> extends ContentComponent {
  protected final T model;

  protected LogSelectionAction(@NotNull T model) {
    this.model = model;
  }

  protected abstract boolean isApplicable(@NotNull T model);

  protected abstract void applySelection(@NotNull T model);

  public final boolean isEnabled() {
    return isApplicable(model);
  }

  public final void run() {
    if (isApplicable(model)) {
      applySelection(model);
    }
  }
}
