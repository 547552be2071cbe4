/*
 * The Add Remote dialog. Two text fields write trimmed values into the name and URL fields as the
 * user types, and a checkbox sets verify. validate rejects an empty name, a name already in
 * existingNames, or an empty URL. run sets the OK task and shows the dialog modally, and the
 * caller reads the getters once that task runs.
 */
package norterex;

import java.io.File;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the name and URL of a remote to add to the repository, and whether to verify the URL first. */
public final class FetchRequest extends BaseDialog {
  /**
   * Elements are compared by String.valueOf against the exact name. A set holding 'origin' rejects
   * 'origin' but not 'Origin'.
   */
  @NotNull
  private final Set existingNames;
  @NotNull
  private String remoteName;
  @NotNull
  private String remoteUrl;
  /**
   * Starts checked, and the checkbox mirrors this field.
   */
  private boolean verify = true;

  public FetchRequest(@Nullable String remoteName, @Nullable String remoteUrl, @NotNull Set existingNames, @NotNull File repository,
                      @NotNull OwnerWindow owner, @NotNull HostingProviders hostingProviders, @NotNull ClientFactory clientFactory) {
    super(SWT.RESIZE, "Add Remote", "Enter the name and URL of the remote repository to add to '" + repository.getName() + "'.", owner);
    this.existingNames = existingNames;
    // Null initial values become empty strings, so validate and the text fields never see null.
    this.remoteName = remoteName != null ? remoteName : "";
    this.remoteUrl = remoteUrl != null ? remoteUrl : "";
  }

  public void run(@NotNull AbstractTask okTask) {
    // The OK task is wrapped so that it receives onClosed(OK); no cancel callback is set here.
    setOkTask(() -> okTask.onClosed(AbstractTask.OK));
    show(DialogMode.MODAL);
  }

  @NotNull
  public String getRemoteName() {
    return remoteName;
  }

  @NotNull
  public String getRemoteUrl() {
    return remoteUrl;
  }

  public boolean isVerify() {
    return verify;
  }

  @Override
  protected Control createDialogArea(@NotNull Composite parent) {
    final Composite area = new Composite(parent, SWT.NONE);
    area.setLayout(new GridLayout(2, false));
    area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    new Label(area, SWT.NONE).setText("Name:");
    final Text nameText = new Text(area, SWT.BORDER | SWT.SINGLE);
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    nameText.setText(remoteName);
    // Trims on every edit, so '  origin ' is stored and validated as 'origin'. enableButtons then
    // runs after each change.
    nameText.addListener(SWT.Modify, event -> {
      remoteName = nameText.getText().trim();
      enableButtons();
    });
    new Label(area, SWT.NONE).setText("URL:");
    final Text urlText = new Text(area, SWT.BORDER | SWT.SINGLE);
    urlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    urlText.setText(remoteUrl);
    urlText.addListener(SWT.Modify, event -> {
      remoteUrl = urlText.getText().trim();
      enableButtons();
    });
    // An empty label fills the first grid column so the checkbox lines up under the text fields.
    new Label(area, SWT.NONE);
    final Button verifyCheckbox = new Button(area, SWT.CHECK);
    verifyCheckbox.setText("Verify the connection");
    verifyCheckbox.setSelection(verify);
    verifyCheckbox.addListener(SWT.Selection, event -> verify = verifyCheckbox.getSelection());
    return area;
  }

  /**
   * Checks run in order: name present, name unused, URL present, and only the first failure is
   * thrown. Values are already trimmed, so input made only of whitespace counts as empty.
   */
  @Override
  protected void validate() throws ValidationException {
    if (remoteName.isEmpty()) {
      throw new ValidationException("Enter the name of the remote.");
    }
    for (Object name : existingNames) {
      if (remoteName.equals(String.valueOf(name))) {
        throw new ValidationException("A remote named '" + remoteName + "' already exists.");
      }
    }
    if (remoteUrl.isEmpty()) {
      throw new ValidationException("Enter the URL.");
    }
  }
}
