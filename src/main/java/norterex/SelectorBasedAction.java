/*
 * Base for an action bound to one fixed holder object, whose enabled flag the subclass computes
 * with isEnabledFor and acts on with execute.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class SelectorBasedAction extends ContentComponent {
  private final Object holder;
  private boolean enabled;

  protected SelectorBasedAction(@NotNull Object holder) {
    this.holder = holder;
  }

  protected abstract void execute(Object holder);

  protected abstract boolean isEnabledFor(Object holder);

  @Override
  public final boolean isEnabled() {
    return enabled;
  }

  public void refresh() {
    // The flag is stored before setup() runs, so anything setup() reads through isEnabled already
    // sees the new value.
    enabled = isEnabledFor(holder);
    setup();
  }

  @Override
  public final void run() {
    // Rechecks before running, so a stale flag cannot let execute run for a holder that is now
    // disabled.
    refresh();
    if (enabled) {
      execute(holder);
    }
  }
}
