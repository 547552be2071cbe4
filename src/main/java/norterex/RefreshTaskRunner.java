/*
 * Runs as a Runnable that sets its task as the owner's current task, unless the owner has been
 * disposed.
 */
package norterex;

class RefreshTaskRunner implements Runnable
{

  final RefreshTask6 task;
  final RefreshRunnable2 owner;

  RefreshTaskRunner(RefreshRunnable2 owner, RefreshTask6 task) {
    this.owner = owner;
    this.task = task;
  }

  public void run() {
    // Holding the owner's lock makes the disposed check and the handoff one step, so disposal
    // cannot slip between them.
    synchronized (owner.lock) {
      if (owner.disposed) {
        RefreshRunnable2.log.debug("Thread is disposed");
        return;
      }
      owner.setCurrentTask(task);
    }
  }
}
