/*
 * Keeps at most one RefreshRunnable2 alive: refresh creates and schedules one when none exists and
 * queues tasks into it, and the runnable calls clearRunnable when it stops. All state is guarded
 * by a lock object shared with the runnable.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefreshManager
{
  public static final Object REFRESH_LABEL = "Refresh";

  private final Object lock = new Object();
  private final String name;
  private final ReferenceCountTracker statusSink;
  private final ClientFactory scheduler;
  @Nullable private RefreshRunnable2 currentRunnable;

  public RefreshManager(String name, ReferenceCountTracker statusSink, ClientFactory scheduler)
  {
    this.name = name;
    this.statusSink = statusSink;
    this.scheduler = scheduler;
  }

  public final void cancelFor(RefreshRoot repoInfo)
  {
    synchronized (lock) {
      RefreshRunnable2 rr = currentRunnable;
      if (rr != null) {
        rr.cancelFor(repoInfo);
      }
    }
  }

  /**
   * Enqueue and submit happen under the lock the runnable also holds when it checks for an empty
   * queue, so the task either joins the running worker or a new one starts.
   */
  public final void refresh(@NotNull RefreshTask6 refreshTask)
  {
    DebugLog.log("SdRefreshManager.refresh " + refreshTask);
    RefreshRunnable2 startedRunnable;
    synchronized (lock) {
      startedRunnable = null;
      if (currentRunnable == null) {
        startedRunnable = currentRunnable = new RefreshRunnable2(name, lock, this, statusSink);
      }
      DebugLog.log("SdRefreshManager.refresh: startedRunnable=" + startedRunnable);
      currentRunnable.enqueue(refreshTask);
      if (startedRunnable != null) {
        scheduler.submit(currentRunnable);
      }
    }
  }

  /**
   * Disposes the current runnable and forgets it; a later refresh starts a fresh one.
   */
  public final void cancel()
  {
    synchronized (lock) {
      if (currentRunnable != null) {
        currentRunnable.dispose();
      }
      currentRunnable = null;
    }
  }

  /**
   * The identity check keeps an old runnable from clearing a newer one that replaced it after
   * cancel.
   */
  final void clearRunnable(RefreshRunnable2 rr) {
    synchronized (lock) {
      if (rr == currentRunnable) {
        currentRunnable = null;
      }
    }
  }

}
