package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Refreshes the rebase selection once the commit table of its dialog has changed. */
final class LogRefreshListener implements Runnable {
  @NotNull
  private final RebaseSelectionDialog dialog;
  @NotNull
  private final Control control;

  LogRefreshListener(@NotNull RebaseSelectionDialog dialog, @NotNull Control control) {
    this.dialog = dialog;
    this.control = control;
  }

  @Override
  public void run() {
    if (control.isDisposed()) {
      return;
    }
    control.getDisplay().asyncExec(() -> {
      if (!control.isDisposed()) {
        dialog.refresh();
      }
    });
  }
}
