/*
 * Combines a local cancel flag with another checker: isCancelled is true once cancel was called
 * here, or whenever the wrapped checker reports cancellation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CancellationToken
  implements CancellationChecker
{
  @NotNull
  private final CancellationChecker cancelable;
  private boolean cancelled;

  public CancellationToken(CancellationChecker cancelable)
  {
    this.cancelable = cancelable;
  }

  /**
   * The local flag is read under this object's lock; the wrapped checker is asked outside it.
   */
  public boolean isCancelled()
  {
    synchronized(this)
    {
      if (cancelled)
      {
        return true;
      }
    }

    return cancelable.isCancelled();
  }

  public void setPaused(boolean paused)
  {
    cancelable.setPaused(paused);
  }

  public void cancel()
  {
    synchronized (this)
    {
      cancelled = true;
    }
  }
}
