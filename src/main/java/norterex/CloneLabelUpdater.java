/*
 * Repeating-timer task that swaps the panel's clone label image for the blank icon.
 */
package norterex;

class CloneLabelUpdater implements Runnable {
  final StatusPanel owner;

  CloneLabelUpdater(StatusPanel owner) {
    this.owner = owner;
  }

  public void run() {
    owner.cloneLabel.updateImage(IconSet.getBlankIcon());
  }
}
