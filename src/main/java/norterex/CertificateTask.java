/*
 * Second step after a token save: execute puts the certificate password field's secret into the
 * password runner and saves it with the LoginTask's monitor, continuing with
 * CertificateCompletion.
 */
package norterex;

class CertificateTask extends ActionTask {

  final TaskRunner runner;
  final LoginCompletion completion;

  CertificateTask(LoginCompletion completion, TaskRunner runner) {
    this.completion = completion;
    this.runner = runner;
  }
  @Override
  public void execute() {
    runner.setValue(completion.task.panel.certificatePasswordField.getSecretValue());
    runner.save(completion.task.monitor, new CertificateCompletion(this));
  }

}
