/*
 * Task that re-runs StatusPanel.updateProgress on the UI thread.
 */
package norterex;

class ProgressUpdater implements Runnable {
  final StatusPanel owner;

  ProgressUpdater(StatusPanel owner) {
    this.owner = owner;
  }

  public void run() {
    owner.updateProgress();
  }
}
