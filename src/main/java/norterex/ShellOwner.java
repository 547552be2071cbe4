package norterex;

import org.jetbrains.annotations.NotNull;

/** Closes its dialog once the shell it was opened for is gone. */
final class ShellOwner {
  final BaseDialog window;

  ShellOwner(@NotNull BaseDialog window) {
    this.window = window;
  }
}
