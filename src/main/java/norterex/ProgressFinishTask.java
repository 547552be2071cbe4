/*
 * Resets the panel's progress bar unless the bar has already been disposed.
 */
package norterex;

class ProgressFinishTask
	implements Runnable
{
	final LogTreePanel owner;

	ProgressFinishTask(final LogTreePanel owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		if (owner.progressBar.isDisposed2()) {
			return;
		}
		owner.progressBar.reset();
	}
}
