/*
 * Closing with the result OK (0) starts a chain in which each step calls the next, down to the
 * empty onRebaseCompleted. Overriding any step replaces everything after it.
 */
package norterex;

public abstract class AbstractTask {
	public static final int OK = 0;

	public void onClosed(int result) {
		if (result == OK) {
			onConfirmed();
		}
	}

	protected void onConfirmed() {
		run();
	}

	protected void run() {
		execute();
	}

	protected void execute() {
		perform();
	}

	protected void perform() {
		onSuccess();
	}

	protected void onSuccess() {
		complete();
	}

	protected void complete() {
		doInBackground();
	}

	protected void doInBackground() {
		onMergeFinished();
	}

	protected void onMergeFinished() {
		onRebaseCompleted();
	}

	protected void onRebaseCompleted() {
	}
}
