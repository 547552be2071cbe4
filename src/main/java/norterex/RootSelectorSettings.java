package norterex;

import org.jetbrains.annotations.NotNull;

/** The choice of the log's root branches: which branches are selected, and whether tracked remote branches come along. */
public abstract class RootSelectorSettings extends SelectionModel {
  private boolean includeRemotes;

  protected RootSelectorSettings(@NotNull SelectionState state, boolean includeRemotes) {
    super(state);
    this.includeRemotes = includeRemotes;
  }

  public final synchronized boolean isChecked() {
    return includeRemotes;
  }

  public final void setIncludeRemotes(boolean includeRemotes) {
    synchronized (this) {
      if (this.includeRemotes == includeRemotes) {
        return;
      }
      this.includeRemotes = includeRemotes;
    }
    fireChanged();
  }
}
