/*
 * After the base ActionTask execution, runs the owning ApiTokenTask's onDone callback, which ends
 * that save chain.
 */
package norterex;

class ApiTokenCompletion extends ActionTask {

  final ApiTokenTask task;

  ApiTokenCompletion(ApiTokenTask task) {
    this.task = task;
  }
  @Override
  public void execute() {
    super.execute();
    task.onDone.run();
  }

}
