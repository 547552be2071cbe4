/*
 * Keeps at most one drain loop per queue: add submits drain only when none is running, and drain
 * runs tasks one by one until it finds the queue empty.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.jetbrains.annotations.NotNull;

/** Runs queued background tasks one after the other on a client's executor; flush drops those not yet started. */
final class PendingQueue {
  @NotNull
  private final ClientFactory factory;
  private final Deque<BackgroundTask> queue = new ArrayDeque<>();
  /**
   * Guarded by the queue's lock.
   */
  private boolean running;

  PendingQueue(@NotNull ClientFactory factory) {
    this.factory = factory;
  }

  public void add(@NotNull BackgroundTask task) {
    synchronized (queue) {
      queue.addLast(task);
      if (running) {
        return;
      }
      running = true;
    }
    factory.submit(this::drain);
  }

  public void flush() {
    synchronized (queue) {
      queue.clear();
    }
  }

  private void drain() {
    while (true) {
      final BackgroundTask task;
      synchronized (queue) {
        task = queue.pollFirst();
        if (task == null) {
          // Cleared under the same lock as the empty poll, so a racing add is either polled or
          // starts a new drain.
          running = false;
          return;
        }
      }
      try {
        task.run(CancellationChecker.NONE);
      } catch (RuntimeException e) {
        // Resubmitting before rethrowing keeps the remaining tasks running.
        factory.submit(this::drain);
        throw e;
      }
    }
  }
}
