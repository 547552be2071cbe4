package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.ShellListener;

/** Closes its dialog once the shell it was opened for is gone. */
final class ShellOwner {
  final BaseDialog window;

  ShellOwner(@NotNull BaseDialog window) {
    this.window = window;
  }

  @NotNull
  public ShellListener createListener() {
    return new ShellCloseListener(this);
  }
}
