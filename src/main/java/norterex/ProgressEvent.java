/*
 * Queued on the GUI thread by ProgressReporter.setProgress; delivers one value and max to the
 * delegate unless the reporter's shouldSkip says to drop it.
 */
package norterex;

class ProgressEvent
  implements Runnable
{

  final long value;
  final long max;
  final ProgressReporter owner;

  ProgressEvent(ProgressReporter owner, long value, long max) {
    this.owner = owner;
    this.value = value;
    this.max = max;
  }

  public void run()
  {
    if (owner.shouldSkip())
    {
      return;
    }

    owner.delegate.report(value, max);
  }
}
