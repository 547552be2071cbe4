package norterex;

import org.jetbrains.annotations.NotNull;

/** A job a job queue runs in the background; it may fail, or stop where its checker says it was cancelled. */
public interface Job {
  @NotNull
  String getName();

  void run(@NotNull CancellationChecker checker) throws JobException;
}
