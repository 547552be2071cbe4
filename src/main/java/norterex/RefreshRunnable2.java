/*
 * Worker that drains a queue of RefreshTask6 objects, running priority tasks singly ahead of the
 * rest and merging queued tasks of the same repository into the one it is about to run. The queue,
 * currentTask and disposed are guarded by the lock handed in by RefreshManager, and the worker
 * removes itself from the manager under that lock when it stops.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

final class RefreshRunnable2 implements RefreshJob
{
  public static final Object REFRESH_LABEL;
  static final Logger2 log;

  static {
    REFRESH_LABEL = "Refresh";
    log = LoggerFactory.getLogger("norterex.refresh.thread");
  }

  private final List tasks;
  private final String name;
  final Object lock;
  private final RefreshManager owner;
  private final ReferenceCountTracker statusSink;
  @Nullable private RefreshTask6 currentTask;
  @Nullable private Thread thread;
  /**
   * Set once by dispose; the loop exits at its next check, and enqueue, cancelFor, dispose and
   * setCurrentTask check that it is still false.
   */
  boolean disposed;

  public RefreshRunnable2(String name, Object lock, RefreshManager owner,
                          ReferenceCountTracker statusSink) {
    this.tasks = new ArrayList();
    this.name = name;
    this.lock = lock;
    this.owner = owner;
    this.statusSink = statusSink;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void run()
  {
    DebugLog.log("SdRefreshRunnable started (" + this + ")");
    Assertions.check(thread == null);
    thread = Thread.currentThread();
    for (;;) {
      List trackedPaths = new ArrayList();
      RefreshTask6 currentTask;
      synchronized (lock) {
        // Stopping and clearing the manager's reference under the same lock that refresh uses to
        // enqueue means a task is never left in a queue that no thread drains.
        if (tasks.isEmpty() || disposed) {
          log.debug("Thread has finished (disposed=" + disposed + ")");
          if (!disposed) {
            setCurrentTask(null);
          }
          owner.clearRunnable(this);
          return;
        }
        currentTask = (RefreshTask6)tasks.get(0);
        if (currentTask.isPriority()) {
          tasks.remove(0);
        }
        else {
          // merge queued tasks of the same repository into the first one
          RefreshRoot container = currentTask.getRepository();
          // Iteration starts at the head itself, and each queued task of the same repository is
          // offered to merge; a non-null result becomes the task to run and the merged entry
          // leaves the queue. With [A repo1, B repo2, C repo1], B is skipped while A and C are
          // offered.
          for (Iterator it = tasks.iterator(); it.hasNext(); ) {
            RefreshTask6 other = (RefreshTask6)it.next();
            if (other.getRepository() != container) {
              continue;
            }
            RefreshTask6 merged = currentTask.merge(other);
            if (merged != null) {
              currentTask = merged;
              it.remove();
            }
            trackedPaths.addAll(other.getPaths());
          }
        }
      }
      try {
        // Runs outside the lock so enqueue and cancelFor can proceed meanwhile; the task calls the
        // RefreshTaskRunner to mark itself current.
        currentTask.execute(new RefreshTaskRunner(this, currentTask));
      }
      catch (AppException e) {
        log.warn(e.getMessage(), e);
        synchronized (lock) {
          tasks.clear();
        }
      }
      catch (Throwable e) {
        Assertions.check(e);
      }
    }
  }

  public void cancelFor(RefreshRoot repo) {
    synchronized (lock) {
      Assertions.check(!disposed);
      for (Iterator it2 = tasks.iterator(); it2.hasNext(); ) {
        RefreshTask6 t = (RefreshTask6)it2.next();
        if (t.getRepository() == repo) {
          it2.remove();
        }
      }
      if (currentTask != null && currentTask.getRepository() == repo) {
        currentTask.cancel();
      }
    }
  }

  public void enqueue(RefreshTask6 task) {
    synchronized (lock) {
      Assertions.check(!disposed);
      RefreshRoot repo = task.getRepository();
      Collection paths = task.getPaths();
      if (log.isDebugEnabled()) {
        log.debug("Refresh scheduled for " + repo + ": " + paths + " (priority=" + task.isPriority() + ")");
      }
      DebugLog.log("SdRefreshRunnable.schedule of " + paths.size() + " paths for " + repo.getWorkingTree() + " (this=" + this + ")");
      // A priority task goes after existing priority tasks but before normal ones, keeping arrival
      // order within each group; [P1, N1] plus P2 gives [P1, P2, N1].
      if (task.isPriority()) {
        int idx = 0;
        while (idx < tasks.size() && ((RefreshTask6)tasks.get(idx)).isPriority()) {
          idx++;
        }
        tasks.add(idx, task);
      }
      else {
        tasks.add(task);
      }
    }
  }

  public void dispose() {
    synchronized (lock) {
      Assertions.check(!disposed);
      log.info("Disposing task: " + currentTask);
      DebugLog.log("SdRefreshRunnable.dispose of " + this);
      if (currentTask != null) {
        currentTask.cancel();
        setCurrentTask(null);
      }
      disposed = true;
    }
  }

  final void setCurrentTask(@Nullable RefreshTask6 task) {
    // Status changes only on transitions between idle and running; replacing one task with another
    // leaves the count alone.
    boolean wasRunning = currentTask != null;
    boolean isRunning = task != null;
    Assertions.check(!disposed);
    currentTask = task;
    if (wasRunning == isRunning) {
      return;
    }
    statusSink.changeCount(isRunning, REFRESH_LABEL);
    statusSink.setPrimary(Strings2.translate("Refreshing"), REFRESH_LABEL);
  }

}
