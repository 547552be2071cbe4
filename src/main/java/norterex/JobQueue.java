package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs one job at a time; a submitted job cancels the one still running. */
public interface JobQueue {
	void submit(@NotNull Job job);

	/** Cancels the job still running, if any. */
	void stop();
}
