/*
 * Posted to the GUI thread when the executor goes idle; it calls onEnd only if no operation is
 * active and onStart has run, then clears started.
 */
package norterex;

class IdleCheck implements Runnable {

  final RunnerScheduleHook hook;

  IdleCheck(RunnerScheduleHook hook) {
    this.hook = hook;
  }

  public void run()
  {
    synchronized (hook.runner)
    {
      if (hook.runner.activeCount > 0)
      {
        return;
      }
      if (!hook.runner.started)
      {
        return;
      }
    }

    hook.runner.listener.onEnd();

    synchronized (hook.runner)
    {
      hook.runner.started = false;
    }
  }
}
