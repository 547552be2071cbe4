/*
 * Rewrites the owner dialog's countdown button on each call: seconds left are 30 minus whole
 * seconds elapsed since startTime (12.4 s gives "Continue (18)"), enabling it at zero.
 */
package norterex;

class CountdownTask implements Runnable {

  final long startTime;

  final NewVersionDialog owner;

  CountdownTask(NewVersionDialog owner, long startTime) {
    this.owner = owner;
    this.startTime = startTime;
  }

  @Override
  public void run() {
    long remaining =
        30L
            - (System.currentTimeMillis() - startTime) / 1000;
    if (remaining <= 0) {
      owner.countdownButton.setEnabled(true);
      owner.countdownButton.setText("Continue");
    } else {
      owner.countdownButton.setText("Continue (" + remaining + ")");
    }
  }
}
