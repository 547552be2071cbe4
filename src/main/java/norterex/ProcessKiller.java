/*
 * Watches a running process from its own thread and destroys it once the checker reports
 * cancellation. It shares one-element boolean arrays with its creator as mutable flags, each
 * locked on itself: done ends the watch, and cancelled records that the kill happened.
 */
package norterex;

import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;

final class ProcessKiller implements Runnable {
  private final boolean[] done;
  private final CancellationChecker checker;
  private final boolean[] cancelled;
  private final Process process;
  private final Semaphore finished;

  ProcessKiller(@NotNull boolean[] done, @NotNull CancellationChecker checker, @NotNull boolean[] cancelled, @NotNull Process process, @NotNull Semaphore finished) {
    this.done = done;
    this.checker = checker;
    this.cancelled = cancelled;
    this.process = process;
    this.finished = finished;
  }

  public void run() {
    while (true) {
      synchronized (done) {
        if (done[0]) {
          return;
        }
      }
      if (checker.isCancelled()) {
        synchronized (cancelled) {
          cancelled[0] = true;
        }
        // The cancelled flag is set before destroy, and the two permits are released after it, so
        // any thread woken through finished already sees the flag.
        process.destroy();
        finished.release(2);
        return;
      }
      // Polls ten times a second; an interrupt ends the watch without touching either flag.
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
        return;
      }
    }
  }
}
