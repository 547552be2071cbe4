/*
 * Starts API token generation: running the action asks the view for the current settings and hands
 * them to a callback, which carries this action's collaborators on to the password dialog. The
 * fields are package-visible so that callback can read them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class GenerateTokenAction extends ContentComponent {
  final GitHubAccountView view;
  final AccountOptions store;
  final TaskRunner password;
  final LicenseInfo3 license;
  final ClientFactory executor;
  final OwnerWindow parentWindow;

  public GenerateTokenAction(@NotNull GitHubAccountView view, @NotNull AccountOptions store, @NotNull TaskRunner password, @NotNull LicenseInfo3 license, @NotNull ClientFactory executor, @NotNull OwnerWindow parentWindow) {
    this.view=view;
    this.store=store;
    this.password=password;
    this.license=license;
    this.executor=executor;
    this.parentWindow=parentWindow;
    setTitle("Generate API Token");
  }

  @Override
  protected void runAction() {
    view.requestSettings(new GenerateTokenCallback(this));
  }
}
