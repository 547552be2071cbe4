/*
 * Runs Operations on a TaskExecutor while reporting progress and busy state. accept counts an
 * operation as active, posts a BusyMarker to the GUI thread and submits a TaskExecution; when the
 * executor goes idle, RunnerScheduleHook posts an IdleCheck, which calls onEnd once activeCount is
 * zero. started and activeCount are guarded by this object's monitor.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressRunner
  implements ModelConsumer, ClientFactory
{
  @NotNull final FailureHandler progress;
  @NotNull final ProgressHandle reporter;
  @NotNull final ProgressListener5 listener;
  @NotNull final Callback callback;

  /**
   * True between the listener's onStart and onEnd; set by BusyMarker, cleared by IdleCheck.
   */
  boolean started;
  /**
   * Operations accepted but not yet finished; raised in accept, lowered by TaskExecution in a
   * finally block.
   */
  int activeCount;
  /**
   * Non-null only while a TaskExecution runs its operation; cancel has an effect only then.
   */
  @Nullable CancellationToken cancelToken;
  @NotNull private final TaskExecutor executor;
  private boolean cancellable = true;

  public ProgressRunner(@NotNull FailureHandler progress, @NotNull ProgressHandle reporter, @NotNull ProgressListener5 listener, @NotNull Callback callback)
  {
    this.progress = progress;
    this.reporter = reporter;
    this.listener = listener;
    this.callback = callback;
    executor = new TaskExecutor(new RunnerScheduleHook(this));
  }

  public ProgressRunner(@NotNull BaseTask wizard, boolean cancellable, @NotNull ClientFactory clientFactory)
  {
    // The task acts as progress, reporter and listener at once; results go to a
    // WizardResultCallback.
    this(wizard, wizard, wizard, new WizardResultCallback(wizard));
    this.cancellable = cancellable;
  }

  public void run(@NotNull String title, @NotNull String message, @NotNull Operation task)
  {
    progress.setMessage(title + ": " + message);
    reporter.setCancellable(cancellable);
    accept(task);
  }

  public void activate()
  {
    reporter.refreshUi();
  }

  @Override
  public void submit(@NotNull Runnable task)
  {
    executor.execute(task, false, true);
  }

  /**
   * The count is raised before the task is submitted, so an IdleCheck that runs before the task
   * finishes sees activeCount above zero and does not end the busy period.
   */
  public void accept(@NotNull Operation task)
  {
    synchronized (this)
    {
      activeCount++;
    }

    GuiTheme.runLater(new BusyMarker(this));

    submit(new TaskExecution(this, task));
  }

  public boolean isRunning()
  {
    return executor.isActive();
  }

  public void cancel()
  {
    synchronized (this)
    {
      if (cancelToken != null)
      {
        cancelToken.cancel();
      }
    }
  }

  public void shutdown()
  {
    executor.shutdown();
  }

  /**
   * With the setting on, backward progress throws through MonotonicProgress.
   */
  static FailureHandler wrapWithDebugProgress(FailureHandler progress)
  {
    if (!Settings.getBoolean("commit.debugProgress", DebugUtil.DEFAULT))
    {
      return progress;
    }
    
    return new MonotonicProgress(progress);
  }

}
