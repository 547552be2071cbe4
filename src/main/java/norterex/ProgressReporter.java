/*
 * Base progress handle that posts progress updates to the GUI thread, forwards messages directly,
 * and keeps pause state in an ActiveFlag that isCancelled reads. Subclasses decide through
 * shouldSkip whether a queued update is dropped.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProgressReporter
  implements ProgressHandle, FailureHandler
{
  private final ActiveFlag flag = new ActiveFlag(true);
  @NotNull
  final FailureHandler delegate;

  protected abstract boolean shouldSkip();


  protected ProgressReporter(@NotNull FailureHandler delegate)
  {
    this.delegate = delegate;
  }

  public void setProgress(long value, long maxValue)
  {
    GuiTheme.runLater(new ProgressEvent(this, value, maxValue));
  }

  public void setMessage(@Nullable String text)
  {
    delegate.message(text);
  }

  /**
   * Called by TaskExecution after each operation: unpauses, resets the flag and clears the
   * message.
   */
  public void refreshUi()
  {
    setPaused(false);
    flag.reset();
    message(null);
  }

  public boolean isCancelled()
  {
    return flag.isSet();
  }

  public void setPaused(boolean paused)
  {
    flag.set(paused);
  }

}
