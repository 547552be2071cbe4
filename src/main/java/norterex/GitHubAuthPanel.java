/*
 * Builds and drives the GitHub account form: account name, API token and a token-generation
 * button, plus an Enterprise server URL with optional SSL settings for commercial licenses in
 * non-compact mode. createControl must run first, since it creates the fields that loadSettings,
 * populate, bind, validate and saveSettings use. The optional fields stay null otherwise, and
 * later methods test for that. loadSettings and saveSettings copy plain values between the form
 * and GitHubSettings, while secrets go through TaskRunner objects. requestSettings starts a chain
 * of small task classes that stores the certificate password and token before handing the settings
 * to the caller's callback.
 */
package norterex;

import java.io.File;

import com.miratra.richtext.gui.Composites;
import com.miratra.richtext.gui.EnablementController;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.SectionLabel;
import com.miratra.richtext.gui.WrappingLabel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

public final class GitHubAuthPanel implements SettingsPanel, GitHubAccountView, Validatable<GitHubSettings> {

  private final @NotNull AccountOptions options;
  private final @NotNull TaskRunner taskRunner;
  private final @NotNull Configuration configuration;
  private final @NotNull LicenseInfo3 licenseInfo;
  private final @NotNull ClientFactory client;
  final @NotNull OwnerWindow context;

  private AccountTextField accountField;
  /**
   * Package-visible because LoginTask reads its secret value.
   */
  SecretTextField tokenField;
  private Button generateTokenButton;
  private AccountTextField serverUrlField;
  private AccountTextField serverFingerprintField;
  private CertificateFileField clientCertificateField;
  /**
   * Package-visible so the save-chain tasks can read its secret; null unless the Enterprise
   * section was built for a commercial license.
   */
  SecretTextField certificatePasswordField;
  EnterpriseCheckBox enterpriseCheckbox;
  /**
   * Certificate password runner loaded from settings. It is non-null only when loadSettings saw an
   * Enterprise root URL and a client certificate file, and when set, requestSettings loads the
   * password before submitting.
   */
  TaskRunner sslTask;
  /**
   * When true, createControl leaves out the sign-up link and the Enterprise checkbox and section.
   */
  private final boolean compact;

  public GitHubAuthPanel(boolean compact, @NotNull AccountOptions options, @NotNull TaskRunner taskRunner, @NotNull Configuration configuration, @NotNull LicenseInfo3 licenseInfo, @NotNull ClientFactory client, @NotNull OwnerWindow context) {
    this.compact = compact;
    this.options = options;
    this.taskRunner = taskRunner;
    this.configuration = configuration;
    this.licenseInfo = licenseInfo;
    this.client = client;
    this.context = context;
  }

  @Override
  public void validate(@NotNull ChangeEvent event) throws ValidationException {
    // The event is compared by identity with each field, so only the field that changed, or the
    // one passed by validateSettings, is checked.
    if (event == accountField) {
      if (((InputField) accountField).getNonEmptyText() == null) {
        throw new ValidationException("Please enter your account (login).");
      }
    } else if (event == tokenField) {
      // A token field showing the stored placeholder counts as filled, since a token is already
      // stored.
      if (!tokenField.isStoredPlaceholder() && tokenField.getNonEmptyText() == null) {
        throw new ValidationException("Please enter the API token.");
      }
    }

    // Enterprise checks apply only while the checkbox exists and is checked, so a hidden or
    // unchecked section never blocks saving.
    if (enterpriseCheckbox != null && enterpriseCheckbox.isChecked()) {
      if (event == serverUrlField) {
        if (((InputField) serverUrlField).getNonEmptyText() == null) {
          throw new ValidationException("Please enter the root URL of your GitHub Enterprise server.");
        }
      } else if (clientCertificateField != null && event == clientCertificateField.getInput()) {
        File clientCertificate = clientCertificateField.getFile();
        // The certificate is optional: an empty selection passes, but a chosen path must be an
        // existing regular file, so a directory or missing path fails.
        if (clientCertificate != null) {
          if (!clientCertificate.isFile()) {
            throw new ValidationException("Please specify the private key file.");
          }
        }
      }
    }
  }

  public void loadSettings(@NotNull GitHubSettings settings) {
    accountField.setText(settings.getAccount());

    // A stored token is shown as a placeholder rather than loaded into the field; otherwise the
    // field is cleared.
    if (settings.isPasswordStored()) {
      tokenField.showStoredPlaceholder();
    } else {
      tokenField.setText(null);
    }

    Url rootUrl = settings.getRootUrl();
    // serverUrlField is created together with the certificate fields, so once it is non-null,
    // clientCertificateField and certificatePasswordField can be used unchecked.
    if (enterpriseCheckbox != null && rootUrl != null && serverUrlField != null) {
      enterpriseCheckbox.setChecked(true);
      serverUrlField.setText(rootUrl.toString());

      File certificateFile = settings.getSslClientCertificate();
      clientCertificateField.setFile(certificateFile);

      // The password runner is kept only when a certificate file is configured. The placeholder is
      // shown when that password is stored or known, and the field is cleared otherwise.
      sslTask = certificateFile != null ? settings.getSslClientCertificatePassword() : null;
      if (sslTask != null && (sslTask.isStored() || sslTask.isKnown())) {
        certificatePasswordField.showStoredPlaceholder();
      } else {
        certificatePasswordField.setText(null);
      }
    } else {
      // Without an Enterprise root URL no certificate password is tracked, so requestSettings
      // submits without loading one.
      sslTask = null;
      if (enterpriseCheckbox != null) {
        enterpriseCheckbox.setChecked(false);
      }
    }
  }

  public @NotNull Control createControl(@NotNull SettingsLayout layout, @NotNull Composite parent) {
    Composite accountPane = Composites.create(parent);

    accountField = AccountTextField.create("Account", accountPane);

    tokenField = new SecretTextField("Token", accountPane);

    generateTokenButton = ButtonFactory.create(new GenerateTokenAction(this, options, taskRunner, licenseInfo, client, context), accountPane);

    Link noAccountLink;
    if (compact) {
      noAccountLink = null;
    } else {
      noAccountLink = new Link(accountPane, SWT.NULL);
      noAccountLink.setText("<a href=\"dummy\">Create Account</a> at github.com");
      // The listener ignores the anchor's href and opens the sign-up page itself.
      noAccountLink.addListener(SWT.Selection, new SignupLinkListener(this));
    }

    Control enterprisePane;
    if (compact) {
      enterprisePane = null;
    } else {
      TooltipText enterpriseTip = new TooltipText();

      enterpriseCheckbox = new EnterpriseCheckBox("Use a GitHub Enterprise instance", enterpriseTip, accountPane);
      // Non-commercial licenses still see the checkbox, but it is disabled and has a tooltip
      // explaining why; createEnterpriseSection then builds no fields.
      if (!licenseInfo.isCommercial()) {
        enterpriseTip.setText("This option only is available for commercial licenses.");
        enterpriseCheckbox.setEnabled(false);
      }

      EnablementController enterpriseOptionState = new EnterpriseOptionState(this);
      enterpriseCheckbox.addListener(new EnterpriseToggleListener(this, enterpriseOptionState));

      enterprisePane = createEnterpriseSection(accountPane);
      // Registering the pane makes EnterpriseOptionState decide its enabled state, and the toggle
      // listener updates that state whenever the checkbox changes.
      enterpriseOptionState.addControl(enterprisePane);
    }

    // Three columns: labels sized by the shared layout, a gap, and a column that takes the
    // remaining width.
    FormBuilder pb = new FormBuilder(accountPane);
    pb.addLabelColumn(0, layout);
    pb.addGapColumn();

    pb.addFillColumn();
    pb.add(accountField, pb.addRow(), 0);

    pb.addGapRow();
    pb.add(tokenField, pb.addRow(), 0);

    pb.addGapRow();
    pb.add(WrappingLabel.create("The (API) token is a special auto-generated credential which NorteRex/Hg will use to authenticate at GitHub. It adds another layer of security, as you can easily revoke access by removing the token from the GitHub front-end.", GuiTheme.getCurrent().getHintColor(), 500, accountPane), pb.addRow(), 2);

    pb.addGapRow();
    pb.add(generateTokenButton, pb.addRow(), 2, true, true, true, false);
    pb.addGapRow();
    pb.add(WrappingLabel.create("NorteRex/Hg can create this token for you by connecting to GitHub. If you prefer to not give your password to NorteRex/Hg, you can generate the token yourself from the GitHub front-end (Profile Settings, category 'Applications').", GuiTheme.getCurrent().getHintColor(), 400, accountPane), pb.addRow(), 2);

    if (noAccountLink != null) {
      pb.addLargeGapRow();
      pb.add(noAccountLink, pb.addRow(), 2);
    }

    // Both are non-null exactly when the panel is not compact, so the else branch is the compact
    // case and points to the Preferences instead.
    if (enterpriseCheckbox != null && enterprisePane != null) {
      pb.addLargeGapRow();
      pb.add(enterpriseCheckbox.getControl(), pb.addRow(), 0, 1, 3);

      pb.add(enterprisePane, pb.addFillRow(), 0, 1, 3);
    } else {
      pb.addLargeGapRow();
      pb.add(WrappingLabel.create("GitHub Enterprise instances can be configured in the Preferences, later.", GuiTheme.getCurrent().getHintColor(), 400, accountPane), pb.addRow(), 2);
    }

    return accountPane;
  }

  public void populate(@NotNull ChangeListener changeListener) {
    accountField.addChangeListener(changeListener);
    tokenField.addChangeListener(changeListener);

    changeListener.attach(generateTokenButton);
    if (enterpriseCheckbox != null) {
      enterpriseCheckbox.addListener(changeListener);
    }

    // The server and certificate fields exist only for a commercial, non-compact panel and are
    // created together, so one null check covers all four.
    if (serverUrlField != null) {
      serverUrlField.addChangeListener(changeListener);
      serverFingerprintField.addChangeListener(changeListener);
      clientCertificateField.addChangeListener(changeListener);
      certificatePasswordField.addChangeListener(changeListener);
    }
  }

  public void validateSettings(@NotNull GitHubSettings settings) throws SettingsException {
    try {
      // Only account and token are checked here; validate skips the Enterprise fields because the
      // event is neither of them.
      validate(accountField);
    } catch (ValidationException e) {
      throw new SettingsException(accountField, e.getMessage(), "If you don't have a github account yet, but want to use the github features, please register at github.com.");
    }
    try {
      validate(tokenField);
    } catch (ValidationException e) {
      throw new SettingsException(tokenField, e.getMessage(), "Please enter the API token for NorteRex to access GitHub.");
    }

    // Values are written into settings only after both checks pass; a failure leaves settings
    // untouched.
    saveSettings(settings);
  }

  public void saveSettings(@NotNull GitHubSettings settings) {
    settings.setAccount(((InputField) accountField).getNonEmptyText());
    // Root and API URLs are cleared unless the Enterprise option is in use; the API URL is derived
    // from the root by GitHubSettings.toApiUrl.
    if (enterpriseCheckbox == null || !enterpriseCheckbox.isChecked() || serverUrlField == null) {
      settings.setRootUrl(null);
      settings.setApiUrl(null);
    } else {
      Url rootUrl = Url.parse(serverUrlField.getText());
      settings.setRootUrl(rootUrl);
      settings.setApiUrl(GitHubSettings.toApiUrl(rootUrl));
    }

    // Fingerprint and certificate file are written whenever those fields exist, even with the
    // Enterprise option unchecked. The certificate password is not written here but through the
    // task chain.
    if (serverFingerprintField != null && clientCertificateField != null) {
      settings.setSslFingerPrint(((InputField) serverFingerprintField).getNonEmptyText());
      settings.setSslClientCertificate(clientCertificateField.getFile());
    }
  }

  public void verifyThenRun(GitHubSettings settings, ProgressMonitor monitor, Runnable onDone) {
    // A placeholder token means nothing new was typed, so only the certificate password may need
    // saving. With no certificate field, or a placeholder there, onDone runs at once.
    if (tokenField.isStoredPlaceholder()) {
      // the token is already stored, only a newly entered certificate password needs to be saved
      if (certificatePasswordField == null || certificatePasswordField.isStoredPlaceholder()) {
        onDone.run();
      } else {
        TaskRunner passwordTask = settings.getSslClientCertificatePassword();
        // ApiTokenTask stores the typed certificate password after the runner's load, then
        // ApiTokenCompletion runs onDone.
        passwordTask.load(monitor, new ApiTokenTask(this, passwordTask, monitor, onDone));
      }
    } else {
      TaskRunner loginTask = settings.resolvePassword();
      // A new token is saved by LoginTask. LoginCompletion then also saves the certificate
      // password when one was typed, before onDone runs.
      loginTask.load(monitor, new LoginTask(this, loginTask, monitor, onDone, settings));
    }
  }

  public void bind(@NotNull FieldBinder fieldProvider) {
    fieldProvider.bind(accountField, this);
    fieldProvider.bind(tokenField, this);

    if (serverUrlField != null) {
      fieldProvider.bind(serverUrlField, this);
      fieldProvider.bind(serverFingerprintField, this);
      fieldProvider.bind(clientCertificateField.getInput(), this);
      fieldProvider.bind(certificatePasswordField, this);
    }
  }

  public void requestSettings(@NotNull SettingsCallback callback) {
    // A fresh GitHubSettings receives the form values, so the caller gets a new object rather than
    // the one passed to loadSettings.
    GitHubSettings settings = new GitHubSettings(configuration);
    saveSettings(settings);

    Runnable completion = new SubmitRunnable(this, settings, callback);
    // When a certificate password is tracked, it is loaded first, and ServerSettingsSaveTask
    // copies its value into the new settings before SubmitRunnable continues.
    if (sslTask == null) {
      completion.run();
    } else {
      ProgressMonitor monitor = new WindowProgressMonitor(null, context);
      sslTask.load(monitor, new ServerSettingsSaveTask(this, settings, completion));
    }
  }

  public void showMessage(String message) {
    // Writing to a disposed control is skipped.
    if (tokenField.getControl().isDisposed()) {
      return;
    }

    tokenField.setText(message);
  }

  private Control createEnterpriseSection(Composite parent) {
    Composite enterprisePane = Composites.create(parent);

    // Without a commercial license the pane stays empty, and serverUrlField and the certificate
    // fields remain null, which the rest of the panel checks for.
    if (!licenseInfo.isCommercial()) {
      return enterprisePane;
    }

    serverUrlField = new AccountTextField("Server URL", false, enterprisePane);
    Composite securityPane = createCertificateSection(enterprisePane);

    FormBuilder pb = new FormBuilder(enterprisePane);
    pb.addIndentColumn();
    pb.addColumn();
    pb.addGapColumn();

    pb.addFillColumn();
    pb.addGapRow();
    pb.add(serverUrlField, pb.addRow(), 1);
    pb.addLargeGapRow();
    pb.add(securityPane, pb.addRow(), 1, 1, 3);

    return enterprisePane;
  }

  private Composite createCertificateSection(Composite parent) {
    Composite securityPane = Composites.create(parent);
    serverFingerprintField = new AccountTextField("Server Fingerprint", false, securityPane);

    String description = "Select Private Key File";
    FileSelector selector = FileSelector.create(null, null, description);
    clientCertificateField = CertificateFileField.create("Client Certificate", selector, context, securityPane);

    certificatePasswordField = new SecretTextField("Certificate Password", securityPane);

    FormBuilder pb = new FormBuilder(securityPane);
    // Six columns: indent, labels, gap, fill, gap, and a last column for the certificate field's
    // button.
    pb.addIndentColumn();
    pb.addColumn();
    pb.addGapColumn();

    pb.addFillColumn();

    pb.addGapColumn();
    pb.addColumn();

    SectionLabel sslLabel = new SectionLabel("Optional SSL configuration", securityPane);
    pb.add(sslLabel, pb.addRow(), 0, 1, 6);

    pb.addGapRow();
    pb.add(serverFingerprintField, pb.addRow(), 1, 1, 3);

    pb.addGapRow();
    int fileRow = pb.addRow();
    pb.add(clientCertificateField.getInput(), fileRow, 1);
    pb.add(clientCertificateField.getButton(), fileRow, 5);

    pb.addGapRow();
    pb.add(certificatePasswordField, pb.addRow(), 1, 1, 3);

    return securityPane;
  }

}
