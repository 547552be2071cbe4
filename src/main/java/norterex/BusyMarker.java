/*
 * Posted to the GUI thread by ProgressRunner.accept; it calls the listener's onStart unless a busy
 * period is already started, then marks it started.
 */
package norterex;

class BusyMarker implements Runnable {

  final ProgressRunner runner;

  BusyMarker(ProgressRunner runner) {
    this.runner = runner;
  }

  public void run()
  {
    synchronized (runner)
    {
      if (runner.started)
      {
        return;
      }
    }

    runner.listener.onStart();
    synchronized (runner)
    {
      runner.started = true;
    }
  }
}
