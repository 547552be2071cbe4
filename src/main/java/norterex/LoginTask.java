/*
 * Saves a newly entered API token: execute copies the token field's secret into the runner from
 * resolvePassword and saves it, continuing with LoginCompletion, which may also save the
 * certificate password.
 */
package norterex;

class LoginTask extends ActionTask {

  final TaskRunner runner;
  final ProgressMonitor monitor;
  final Runnable onDone;
  final GitHubSettings settings;
  final GitHubAuthPanel panel;

  LoginTask(GitHubAuthPanel panel, TaskRunner runner, ProgressMonitor monitor, Runnable onDone, GitHubSettings settings) {
    this.panel = panel;
    this.runner = runner;
    this.monitor = monitor;
    this.onDone = onDone;
    this.settings = settings;
  }
  @Override
  public void execute() {
    runner.setValue(panel.tokenField.getSecretValue());
    runner.save(monitor, new LoginCompletion(this));
  }

}
