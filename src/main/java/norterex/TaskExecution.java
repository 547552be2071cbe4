/*
 * Executor task that runs one Operation for a ProgressRunner: it installs a CancellationToken over
 * the reporter, resets progress to 0 of 1, runs the operation, then clears the token, refreshes
 * the reporter and passes a non-null result to the callback.
 */
package norterex;

class TaskExecution implements Runnable {

  final Operation task;
  final ProgressRunner runner;

  TaskExecution(ProgressRunner runner, Operation task) {
    this.runner = runner;
    this.task = task;
  }

  public void run()
  {
    try
    {
      ActionListener result = null;

      synchronized (this)
      {
        runner.cancelToken = new CancellationToken(runner.reporter);
      }

      runner.progress.report(0, 1);
      try
      {
        // An OperationException leaves result null, so the callback is skipped.
        result = task.execute(ProgressRunner.wrapWithDebugProgress(runner.progress), runner.cancelToken);
      }
      catch (OperationException ignored)
      {
      }
      finally
      {
        synchronized (this)
        {
          runner.cancelToken = null;
        }

        runner.reporter.refreshUi();
      }

      if (result != null)
      {
        runner.callback.onResult(result);
      }
    }
    finally
    {
      // Runs even when the callback throws, so an IdleCheck can still end the busy period.
      synchronized (runner)
      {
        runner.activeCount--;
      }
    }
  }
}
