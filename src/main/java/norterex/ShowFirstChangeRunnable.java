/*
 * Moves a job's change view to its first change when run.
 */
package norterex;

class ShowFirstChangeRunnable implements Runnable {

	final GitFlowJob job;

	ShowFirstChangeRunnable(GitFlowJob job) {
		this.job = job;
	}

	public void run() {
		this.job.view.navigate(ChangeNavigation.TO_FIRST_CHANGE);
	}
}
