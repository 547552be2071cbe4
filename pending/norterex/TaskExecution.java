package norterex;

class TaskExecution implements Runnable {

  final ProgressTask task;
  final ProgressRunner runner;

  TaskExecution(ProgressRunner runner, ProgressTask task) {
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
        result = task.runWith(ProgressRunner.wrapWithDebugProgress(runner.progress), runner.cancelToken);
      }
      catch (OperationCancelledException ignored)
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
        runner.callback.deliver(result);
      }
    }
    finally
    {
      synchronized (runner)
      {
        runner.activeCount--;
      }
    }
  }
}
