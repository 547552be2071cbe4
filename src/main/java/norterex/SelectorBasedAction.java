package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class SelectorBasedAction {
  private final Object holder;
  private boolean enabled;

  protected SelectorBasedAction(@NotNull Object holder) {
    this.holder = holder;
  }

  protected abstract void execute(Object holder);

  protected abstract boolean isEnabledFor(Object holder);

  public final boolean isEnabled() {
    return enabled;
  }

  public void refresh() {
    enabled = isEnabledFor(holder);
  }

  public final void run() {
    refresh();
    if (enabled) {
      execute(holder);
    }
  }
}
