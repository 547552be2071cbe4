/*
 * Carries one directory and file count pair to StatusPanel.updateCounts, so a call made off the UI
 * thread can be re-posted there.
 */
package norterex;

class CountUpdater implements Runnable {
  final int directories;
  final int files;
  final StatusPanel owner;

  CountUpdater(StatusPanel owner, int directories, int files) {
    this.owner = owner;
    this.directories = directories;
    this.files = files;
  }

  public void run() {
    owner.updateCounts(directories, files);
  }
}
