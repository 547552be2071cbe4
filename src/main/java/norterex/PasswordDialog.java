/*
 * Modal dialog that asks for the account's GitHub password in order to request an API token. On
 * submit it shows a busy cursor, disables OK and Cancel, and hands the typed password to the
 * executor as a TokenRequestTask. The inherited submit runs only later, through completeSubmit,
 * once a token has arrived. Its package-visible fields are read by that task and by
 * TokenResultUpdate.
 */
package norterex;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.shared.gui.Layouts;

final class PasswordDialog extends BaseDialog {
  final GitHubSettings settings;
  final GitHubAccountView view;
  final LicenseInfo3 license;
  final AccountOptions store;
  final TaskRunner password;
  private final ClientFactory executor;
  final OwnerWindow parentWindow;
  SecretTextField passwordField;

  public PasswordDialog(@NotNull GitHubSettings settings, @NotNull GitHubAccountView view, @NotNull AccountOptions store, @NotNull TaskRunner password, @NotNull LicenseInfo3 license, @NotNull ClientFactory executor, @NotNull OwnerWindow parentWindow) {
    super(268437616, "Enter your GitHub password for \'" + settings.getAccount() + "\'", "NorteRex/Hg will request an API token for this account.", parentWindow);
    this.settings=settings;
    this.view=view;
    this.store=store;
    this.password=password;
    this.license=license;
    this.executor=executor;
    this.parentWindow=parentWindow;
    this.setTitle("Generate API Token");
  }

  @Override
  protected void submitPassword() {
    // The variable holds the typed password, which the task sends to obtain the token.
    String token=this.passwordField.getText();
    Shell shell=this.getShell();
    Display display=shell.getDisplay();
    Cursor cursor=display.getSystemCursor(1);
    shell.setCursor(cursor);
    // Both buttons stay disabled until TokenResultUpdate enables them again on the UI thread,
    // which blocks a second submit or a cancel while the request is running.
    this.getOkButton().setEnabled(false);
    this.getCancelButton().setEnabled(false);
    this.executor.execute(new TokenRequestTask(this, token, shell));
  }

  // runs the inherited submit handling once the token request has succeeded
  void completeSubmit() {
    super.submitPassword();
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull Composite parent) {
    Composite panel=Layouts.createPanel(parent);
    this.passwordField=new SecretTextField("Password", panel);
    ChangeListener listener=ChangeListener.create();
    this.passwordField.addListener(listener);
    // Fired once right after registration, so the listener also runs for the initial empty field.
    listener.fire();
    FormBuilder form=new FormBuilder(panel);
    form.setDefaults();
    form.startRow();
    form.endRow();
    form.addField(this.passwordField, form.getColumn(), 0);
    return panel;
  }
}
