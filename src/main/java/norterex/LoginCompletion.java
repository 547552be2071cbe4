/*
 * Runs after the new token is saved. If a certificate password was typed, it chains a
 * CertificateTask through the password runner's load; otherwise it ends with onDone.
 */
package norterex;

class LoginCompletion extends ActionTask {

  final LoginTask task;

  LoginCompletion(LoginTask task) {
    this.task = task;
  }
  @Override
  public void execute() {
    super.execute();

    if (task.panel.certificatePasswordField != null && !task.panel.certificatePasswordField.isStoredPlaceholder()) {
      TaskRunner sslCertificatePasswordTask = task.settings.getSslClientCertificatePassword();
      sslCertificatePasswordTask.load(task.monitor, new CertificateTask(this, sslCertificatePasswordTask));
    } else {
      task.onDone.run();
    }
  }

}
