/*
 * Hears task submission, task completion and the scheduler going idle.
 */
package norterex;

public interface SchedulerListener {
  void onSubmit(Runnable task);

  void onComplete(Runnable task);

  void onIdle();
}
