package norterex;

import org.jetbrains.annotations.NotNull;

/** Called once a cherry-pick was started: the action follows the repository's new state. */
final class CherryPickCallback implements Runnable {
  @NotNull
  private final CherryPickAction action;

  CherryPickCallback(@NotNull CherryPickAction action, @NotNull CherryPickRun operation, @NotNull RepositoryRequest repository) {
    this.action = action;
  }

  @Override
  public void run() {
    action.update();
  }
}
