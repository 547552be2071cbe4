/*
 * Wraps a string callback together with a fixed version string, so that later the callback can be
 * run as a plain Runnable with that string.
 */
package norterex;

class CallbackRunnable implements Runnable {
	final UpdateNotifier notifier;
	final StringCallback callback;
	final String version;

	CallbackRunnable(UpdateNotifier notifier, StringCallback callback, String version) {
		this.notifier = notifier;
		this.callback = callback;
		this.version = version;
	}

	public void run() {
		this.callback.accept(this.version);
	}
}
