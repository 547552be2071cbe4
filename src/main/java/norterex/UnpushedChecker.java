package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs a job of a log window once the push state of its commits is known (the log loads it in the background). */
public interface UnpushedChecker {
  void runWhenKnown(@NotNull String title, @NotNull OwnerWindow owner, @NotNull Runnable job);
}
