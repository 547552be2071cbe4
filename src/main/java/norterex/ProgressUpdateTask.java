/*
 * Carries a value and total captured at posting time and applies them to the panel's progress bar
 * when run.
 */
package norterex;

class ProgressUpdateTask
	implements Runnable
{
	final long value;
	final long total;
	final LogTreePanel owner;

	ProgressUpdateTask(final LogTreePanel owner, final long value, final long total)
	{
		this.owner = owner;
		this.value = value;
		this.total = total;
	}

	public void run()
	{
		owner.progressBar.update(value, total);
	}
}
