/*
 * Ends the token-then-certificate save chain by running the original LoginTask's onDone after the
 * base execution.
 */
package norterex;

class CertificateCompletion extends ActionTask {

  final CertificateTask task;

  CertificateCompletion(CertificateTask task) {
    this.task = task;
  }
  @Override
  public void execute() {
    super.execute();
    task.completion.task.onDone.run();
  }

}
