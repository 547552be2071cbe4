/*
 * Runs the action's execute while holding the monitor of that action object, as BackgroundWorker
 * work.
 */
package norterex;

class LockedTask extends BackgroundWorker {
	final LockedAction target;

	LockedTask(LockedAction action, boolean background) {
		super(background);
		this.target = action;
	}

	@Override protected void doWork() {
		synchronized (target) {
			target.execute();
		}
	}
}
