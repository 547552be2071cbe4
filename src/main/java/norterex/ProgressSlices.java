package norterex;

import org.jetbrains.annotations.Nullable;

/** Progress of one of several equal steps, reported as part of the whole. */
final class ProgressSlices {
  private ProgressSlices() {
  }

  @Nullable
  static FailureHandler slice(@Nullable FailureHandler progress, int index, int count) {
    if (progress == null || count <= 1) {
      return progress;
    }
    return new FailureHandler() {
      @Override
      public void setMessage(@Nullable String message) {
        progress.setMessage(message);
      }

      @Override
      public void setProgress(long workDone, long workTodo) {
        progress.setProgress(index * workTodo + workDone, count * workTodo);
      }
    };
  }
}
