/*
 * Progress display that drives a status-bar control and, where the platform offers one, the
 * window's system taskbar item. update shows the hidden control on the first value and mirrors
 * progress on the taskbar as a percentage; reset hides the control and returns the taskbar to its
 * default state. Calls must come on the GUI thread.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaskBarProgress
  implements ProgressDisplay
{

  @NotNull private final ProgressDisplay delegate;
  @Nullable private final TaskItem taskItem;

  public TaskBarProgress(@NotNull Composite parent)
  {
    delegate = StatusBar.create(parent);

    TaskBar taskBar = parent.getDisplay().getSystemTaskBar();
    // Without a system taskbar taskItem stays null and every taskbar step is skipped.
    taskItem = (taskBar != null ? taskBar.getItem(parent.getShell()) : null);
    reset();
  }

  @Override
  public void update(long value, long maxValue)
  {
    GuiTheme.checkThread();

    // Callers must pass 0 <= value <= maxValue.
    Assertions.check(value >= 0);
    Assertions.check(maxValue >= 0);
    Assertions.check(value <= maxValue);

    // While hidden, the value goes through updateFromOther before the control is made visible.
    if (delegate.getControl().getVisible())
    {
      delegate.update(value, maxValue);
    }
    else
    {
      delegate.updateFromOther(value, maxValue);
      delegate.getControl().setVisible(true);
    }
    
    updateTaskBar(value, maxValue);
  }

  @Override
  public void updateFromOther(long value, long maxValue)
  {
    // Delegates to update, so this path also shows the control and updates the taskbar.
    update(value, maxValue);
  }

  @Override
  public Control getControl()
  {
    return delegate.getControl();
  }

  @Override
  public void reset()
  {
    GuiTheme.checkThread();
    delegate.getControl().setVisible(false);
    // Leaves the hidden control at 0 of 1.
    delegate.updateFromOther(0, 1);
    if (taskItem != null)
    {
      taskItem.setProgressState(SWT.DEFAULT);
    }
  }

  @Override
  public boolean isDisposed2()
  {
    return delegate.getControl().isDisposed();
  }

  private void updateTaskBar(long value, long maxValue)
  {
    if (taskItem == null)
    {
      return;
    }

    // A max of 0 means no known total and is shown as indeterminate; the asserts force value to 0
    // then too.
    if (maxValue == 0)
    {
      taskItem.setProgressState(SWT.INDETERMINATE);
    }
    else
    {
      // 1 of 3 gives 33.33, rounded to 33; the clamp keeps the result within 0..100.
      int percent = (int)Math.round(value * 100. / maxValue);
      percent = Ranges.clamp(0, percent, 100);
      taskItem.setProgress(percent);
      taskItem.setProgressState(SWT.NORMAL);
    }
  }
}
