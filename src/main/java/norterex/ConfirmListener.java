package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the fast-forward merge once the user agreed to it. */
final class ConfirmListener extends AbstractTask {
  @NotNull
  private final FastForwardConfirm confirm;

  ConfirmListener(@NotNull FastForwardConfirm confirm) {
    this.confirm = confirm;
  }

  @Override
  protected void run() {
    // Switches the owner to fast-forward mode.
    confirm.parent.owner.runMode(FastForwardActions.FAST_FORWARD);
  }
}
