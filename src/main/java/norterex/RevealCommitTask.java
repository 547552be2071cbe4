/*
 * Background operation that loads a selected commit through the action's loader. Cancellation is
 * turned into OperationCancelledException; other failures are reported and the run goes on. The
 * run is then padded out to a minimum time.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RevealCommitTask implements Operation {

  final NodeSelection     commit;
  final RevealCommitAction action;

  RevealCommitTask(RevealCommitAction action, NodeSelection commit) {
    this.action = action;
    this.commit = commit;
  }

  @Nullable
  @Override
  public ActionListener execute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws OperationCancelledException {
    cancellationChecker.setCancellable(true);

    // Keep the progress dialog open for at least 300 ms.
    long start = System.currentTimeMillis();

    try {
      action.context.load(commit, failureHandler, cancellationChecker);
    }
    catch (CancelledException2 cancelledException2) {
      throw new OperationCancelledException();
    }
    catch (AppException exception) {
      // After the report the task still finishes normally, including the wait below.
      ExceptionReporter.report(exception, false, action.loader);
    }

    long end = System.currentTimeMillis();
    // Example: a load of 120 ms leaves 180 ms, which is slept as 0.18 seconds; a load of 300 ms or
    // more skips the wait.
    if (end - start < 300) {
      long timeLeft = 300 - (end - start);
      Threads.sleepSeconds(timeLeft / 1000d);
    }

    return null;
  }
}
