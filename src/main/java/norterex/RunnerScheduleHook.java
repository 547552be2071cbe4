/*
 * Executor listener for ProgressRunner: submit and completion are ignored, and going idle posts an
 * IdleCheck to the GUI thread.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;

class RunnerScheduleHook
  implements SchedulerListener
{

  final ProgressRunner runner;

  RunnerScheduleHook(ProgressRunner runner) {
    this.runner = runner;
  }

  public void onSubmit(Runnable task)
  {
  }

  public void onComplete(Runnable task)
  {
  }

  public void onIdle()
  {
    GuiTheme.runLater(new IdleCheck(this));
  }
}
