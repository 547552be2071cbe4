/*
 * Runs after the panel's tracked certificate password runner is loaded: copies its value into the
 * password runner of the new settings, then continues with onDone.
 */
package norterex;

class ServerSettingsSaveTask extends ActionTask {

  final GitHubSettings settings;
  final Runnable onDone;
  final GitHubAuthPanel panel;

  ServerSettingsSaveTask(GitHubAuthPanel panel, GitHubSettings settings, Runnable onDone) {
    this.panel = panel;
    this.settings = settings;
    this.onDone = onDone;
  }
  @Override
  public void execute() {
    settings.getSslClientCertificatePassword().setValue(panel.sslTask.getValue());
    onDone.run();
  }

}
