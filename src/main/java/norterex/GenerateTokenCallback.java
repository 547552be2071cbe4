/*
 * Receives settings from the view and either warns that the account is missing or opens a modal
 * password dialog built from the action's collaborators.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GenerateTokenCallback implements SettingsCallback {
  final GenerateTokenAction action;

  GenerateTokenCallback(GenerateTokenAction action) {
    this.action=action;
  }

  public void accept(@NotNull GitHubSettings settings) {
    // A null and an empty account both take the warning path, so no dialog opens.
    if (Strings.isNullOrEmpty(settings.getAccount())) {
      Dialogs.showWarning("Generate API Token", "Your GitHub account is required.", "Please first enter your GitHub account before generating the token.", false, action.parentWindow);

    } else {
      PasswordDialog dialog=new PasswordDialog(settings, action.view, action.store, action.password, action.license, action.executor, action.parentWindow);
      dialog.open(DialogMode.MODAL);
    }
  }
}
