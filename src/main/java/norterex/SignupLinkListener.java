/*
 * Opens the GitHub sign-up page in the browser when the panel's Create Account link is selected,
 * whatever its href.
 */
package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SignupLinkListener implements Listener {

  final GitHubAuthPanel panel;

  SignupLinkListener(GitHubAuthPanel panel) {
    this.panel = panel;
  }
  @Override
  public void handleEvent(Event e) {
    Browser.openUrl("https://github.com/signup/free");
  }

}
