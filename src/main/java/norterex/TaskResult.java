package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A task started in the output view: its output goes to the task's handler until it is finished. */
public interface TaskResult {
  TaskResult NONE = new TaskResult() {
    @NotNull
    public Task getTask() {
      return new Task() {
        @NotNull
        public OutputHandler getOutputHandler() {
          return OutputHandler.QUIET;
        }
      };
    }

    public void finish(@Nullable String message, boolean success) {
    }
  };

  interface Task {
    @NotNull
    OutputHandler getOutputHandler();
  }

  @NotNull
  Task getTask();

  void finish(@Nullable String message, boolean success);
}
