/*
 * Runs doWork on the caller's thread or on a new daemon thread named after the subclass.
 */
package norterex;

abstract class BackgroundWorker implements Runnable {
	private final boolean background;

	BackgroundWorker(boolean background) {
		this.background = background;
	}

	protected abstract void doWork();

	public final void start() {
		if (background) {
			final Thread thread = new Thread(this, getClass().getSimpleName());
			// As a daemon thread, it does not keep the JVM running.
			thread.setDaemon(true);
			thread.start();
		} else {
			run();
		}
	}

	@Override
	public final void run() {
		doWork();
	}
}
