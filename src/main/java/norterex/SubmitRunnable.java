/*
 * Runs once the form values are in settings: starts verifyThenRun with a progress monitor on the
 * panel's window, ending in SubmitCallback.
 */
package norterex;

class SubmitRunnable implements Runnable {

  final GitHubSettings settings;
  final SettingsCallback callback;
  final GitHubAuthPanel panel;

  SubmitRunnable(GitHubAuthPanel panel, GitHubSettings settings, SettingsCallback callback) {
    this.panel = panel;
    this.settings = settings;
    this.callback = callback;
  }
  @Override
  public void run() {
    panel.verifyThenRun(settings, new WindowProgressMonitor(null, panel.context), new SubmitCallback(this));
  }

}
