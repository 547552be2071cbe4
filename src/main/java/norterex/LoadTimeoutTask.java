/*
 * Timer callback that, while holding the loader's cancelled-flag lock, clears the monitor with an
 * empty update unless the monitor is already empty or the flag is not FALSE.
 */
package norterex;

import java.util.Collections;

class LoadTimeoutTask
	implements Runnable
{
	final LogFilesPanel monitor;
	final TreeLoader loader;

	LoadTimeoutTask(final TreeLoader loader, final LogFilesPanel monitor)
	{
		this.loader = loader;
		this.monitor = monitor;
	}

	public void run()
	{
		synchronized (loader.cancelled) {
			if (monitor.isEmpty()) {
				return;
			} else if (Boolean.FALSE.equals(loader.cancelled.get())) {
				monitor.update(null, Collections.<RefTarget>emptyList(), null);
			}
		}
	}
}
