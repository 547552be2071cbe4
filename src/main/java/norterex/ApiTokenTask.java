/*
 * Used by verifyThenRun when the token is already stored: execute puts the certificate password
 * field's secret into the password runner and saves it, continuing with ApiTokenCompletion.
 */
package norterex;

class ApiTokenTask extends ActionTask {

  final TaskRunner runner;
  final ProgressMonitor monitor;
  final Runnable onDone;
  final GitHubAuthPanel panel;

  ApiTokenTask(GitHubAuthPanel panel, TaskRunner runner, ProgressMonitor monitor, Runnable onDone) {
    this.panel = panel;
    this.runner = runner;
    this.monitor = monitor;
    this.onDone = onDone;
  }
  @Override
  public void execute() {
    runner.setValue(panel.certificatePasswordField.getSecretValue());
    runner.save(monitor, new ApiTokenCompletion(this));
  }

}
