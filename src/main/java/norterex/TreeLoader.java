/*
 * Queues TreeLoadJobs and shares one cancelled flag with every job and with a non-repeating timer
 * that runs LoadTimeoutTask. load restarts the timer and resets the flag under its lock before
 * submitting, so a pending timeout can clear the panel unless the flag is set. stop halts the
 * queue and empties the panel at once; pause only halts the queue.
 */
package norterex;

import java.util.Collections;

final class TreeLoader
{
	private final LogFilesPanel repository;
	private final SessionFactory filter;
	private final Callback range;
	private final JobQueue jobQueue;
	final ResultHolder cancelled;
	private final com.miratra.richtext.gui.RepeatingTimer progressTimer;

	public TreeLoader(final LogFilesPanel repository, final SessionFactory filter,
					  final Callback range, final ClientFactory clientFactory)
	{
		this.repository = repository;
		this.filter = filter;
		this.range = range;

		jobQueue = new JobQueueImpl(clientFactory);
		cancelled = new ResultHolder(Boolean.FALSE);
		progressTimer = new com.miratra.richtext.gui.RepeatingTimer(300, new LoadTimeoutTask(this, repository));
		progressTimer.setRepeating(false);
	}

	public void load(final Location repoPath, final CommitRange bw, final FilePath selectedPath,
					 final boolean logAll)
	{
		progressTimer.restart();
		synchronized (cancelled) {
			cancelled.set(Boolean.FALSE);
		}
		final Job job = new TreeLoadJob(bw, repoPath, filter, repository, cancelled, selectedPath, logAll, range);
		jobQueue.submit(job);
	}

	public void stop()
	{
		jobQueue.stop();
		repository.update(null, Collections.<RefTarget>emptyList(), null);
	}

	public void pause()
	{
		jobQueue.stop();
	}
}
