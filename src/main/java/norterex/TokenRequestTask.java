/*
 * Requests an API token off the UI thread's submit path. It builds client settings from the
 * dialog's settings and license, asks the token service for a token with the account and typed
 * password, and then posts the token or error text to the UI thread. Web URLs containing
 * github.com use createClientToken, and other hosts use createToken.
 */
package norterex;

import java.io.IOException;

import org.eclipse.swt.widgets.Shell;

import com.miratra.richtext.gui.GuiTheme;

class TokenRequestTask implements Runnable {
  final String password;
  final Shell shell;
  final PasswordDialog dialog;

  TokenRequestTask(PasswordDialog dialog, String password, Shell shell) {
    this.dialog=dialog;
    this.password=password;
    this.shell=shell;
  }

  public void run() {
    String account=this.dialog.settings.getAccount();
    GitHubOtpProvider otpProvider=new GitHubOtpProvider(this.dialog.parentWindow);
    RequestLogger transport=new ContextRequestLogger(this.dialog.password, this.dialog.parentWindow);

    // One-element arrays carry the outcome to the UI runnable: on success only the token is set,
    // and on IOException or AppException only the message.
    final String[] token=new String[1];
    final String[] message=new String[1];
    try {
      ClientSettings clientSettings=RepositoryMapping.createClient(this.dialog.settings, this.dialog.license);
      GitHubTokenService tokenService=new GitHubTokenService(clientSettings, otpProvider, this.dialog.store, transport);

      if (clientSettings.getWebUrl().toString().contains("github.com")) {
        token[0]=tokenService.createClientToken(account, this.password);
      } else {
        token[0]=tokenService.createToken(account, this.password);
      }
    } catch (IOException e) {
      message[0]="Failed to request token for \'" + account + "\': " + e.getMessage();
    } catch (AppException e) {
      message[0]="Failed to request token for \'" + account + "\': " + e.getMessage();
    }

    Runnable update=new TokenResultUpdate(this, token, message);
    GuiTheme.runOnUiThread(update);
  }
}
