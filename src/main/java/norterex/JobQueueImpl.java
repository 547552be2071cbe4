/*
 * Each submit cancels the current handle and creates a new one. The task checks its handle before
 * running, so a job cancelled while still waiting never starts.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A job queue whose jobs run on the threads of a client factory. */
public final class JobQueueImpl implements JobQueue {
	private final ClientFactory executor;
	@Nullable
	private JobHandle current;

	public JobQueueImpl(@NotNull ClientFactory executor) {
		this.executor = executor;
	}

	@Override
	public synchronized void submit(@NotNull Job job) {
		stop();
		final JobHandle handle = new JobHandle();
		current = handle;
		executor.submit(() -> {
			try {
				if (!handle.isCancelled()) {
					job.run(handle);
				}
			}
			catch (JobException e) {
				// Cancellation arrives wrapped in CancelledException2 and is dropped; other causes
				// go to the error reporter.
				if (!(e.getCause() instanceof CancelledException2)) {
					ErrorReporter.report(e.getCause());
				}
			}
			finally {
				// Inside the lambda this is the queue; current is cleared only if no newer job has
				// replaced this handle.
				synchronized (this) {
					if (current == handle) {
						current = null;
					}
				}
			}
		});
	}

	@Override
	public synchronized void stop() {
		if (current != null) {
			current.cancelled = true;
			current = null;
		}
	}

	private static final class JobHandle implements CancellationChecker {
		private volatile boolean cancelled;

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void setPaused(boolean paused) {
		}
	}
}
