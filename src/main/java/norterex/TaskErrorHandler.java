package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The progress and failure messages of a submitted task, handed on to the handler of the window it was started from.
final class TaskErrorHandler implements FailureHandler {

  @NotNull
  private final FailureHandler target;

  TaskErrorHandler(@NotNull FailureHandler target) {
    this.target = target;
  }

  @Override
  public void setMessage(@Nullable String message) {
    target.setMessage(message);
  }

  @Override
  public void setProgress(long workDone, long workTodo) {
    target.setProgress(workDone, workTodo);
  }
}
