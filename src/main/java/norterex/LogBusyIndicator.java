package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.ProgressOverlay;

/** The busy bar a log window shows over its commit table while it is locked. */
public final class LogBusyIndicator {
  @NotNull
  private final Control control;
  private final ProgressOverlay overlay = new ProgressOverlay();

  public LogBusyIndicator(@NotNull Control control) {
    this.control = control;
  }

  public void show(@NotNull String reason) {
    if (!control.isDisposed()) {
      overlay.show(reason, 0, true, control, ProgressStyle.DEFAULT);
    }
  }

  public void hide() {
    overlay.hide();
  }
}
