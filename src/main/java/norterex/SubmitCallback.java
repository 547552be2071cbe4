/*
 * Final step of requestSettings: hands the finished settings to the caller's callback.
 */
package norterex;

class SubmitCallback implements Runnable {

  final SubmitRunnable task;

  SubmitCallback(SubmitRunnable task) {
    this.task = task;
  }
  @Override
  public void run() {
    task.callback.accept(task.settings);
  }

}
