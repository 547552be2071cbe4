/*
 * Runs each task either right away on the calling thread or queued on one daemon thread, and
 * counts tasks in flight under the object's lock. The count rises before a task starts and falls
 * in a finally block once it ends, even when it throws. With notifyListener set, the
 * SchedulerListener hears of each submit and completion, and onIdle follows when that completion
 * brings the count to zero.
 */
package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

public final class TaskExecutor {
	private final SchedulerListener listener;
	private final ExecutorService service;
	private int activeCount;

	public TaskExecutor(@NotNull SchedulerListener listener) {
		this.listener = listener;
		service = Executors.newSingleThreadExecutor(runnable -> {
			final Thread thread = new Thread(runnable, "TaskExecutor");
			thread.setDaemon(true);
			return thread;
		});
	}

	public void execute(@NotNull Runnable task, boolean wait, boolean notifyListener) {
		synchronized (this) {
			// Counted before queueing, so isActive is already true while the task waits in the
			// queue.
			activeCount++;
		}
		if (notifyListener) {
			listener.onSubmit(task);
		}
		final Runnable wrapped = () -> run(task, notifyListener);
		if (wait) {
			wrapped.run();
		}
		else {
			service.execute(wrapped);
		}
	}

	public synchronized boolean isActive() {
		return activeCount > 0;
	}

	public void shutdown() {
		service.shutdown();
	}

	private void run(@NotNull Runnable task, boolean notifyListener) {
		try {
			task.run();
		}
		finally {
			final boolean idle;
			synchronized (this) {
				activeCount--;
				idle = activeCount == 0;
			}
			if (notifyListener) {
				listener.onComplete(task);
				if (idle) {
					listener.onIdle();
				}
			}
		}
	}
}
