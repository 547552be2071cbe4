/*
 * A one-page wizard that asks for a repository URL or path and a local target directory.
 * createPages() builds the fields and binds their validation rules. performFinish() stores the
 * results, and getUrl() and getDirectory() return them. performFinish() also writes the directory
 * into the shared DirectoryHolder. The fields exist only after the page has been created, and the
 * results only after finishing.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Clone dialog: the URL or path of the Git, Mercurial or SVN repository to clone and the directory to clone it into. */
final class CloneDialog extends AbstractWizardDialog {
  @Nullable
  private final String initialUrl;
  @NotNull
  private final DirectoryHolder context;
  @NotNull
  private final HostingProviders hostingProviders;
  @NotNull
  private final ClientFactory clientFactory;
  /**
   * These are assigned inside createControl(), so they stay null until the page has been built;
   * performFinish() relies on them.
   */
  private AccountTextField urlField;
  private DirectoryField directoryField;
  /**
   * These are set only by performFinish(), so the getters return them only after the wizard has
   * finished.
   */
  private Url url;
  private File directory;

  CloneDialog(@Nullable String initialUrl, @NotNull DirectoryHolder context, @NotNull HostingProviders hostingProviders, @NotNull ClientFactory clientFactory,
              @NotNull OwnerWindow owner) {
    super(SWT.NONE, owner);
    this.initialUrl = initialUrl;
    this.context = context;
    this.hostingProviders = hostingProviders;
    this.clientFactory = clientFactory;
    setTitle(CloneTexts.getName());
  }

  @Override
  protected void createPages() {
    new AbstractWizardPage(CloneTexts.getLabel(), this) {
      @Override
      public String getDescription() {
        return CloneTexts.getDescription();
      }

      @NotNull
      @Override
      public Control createControl(@NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));
        urlField = new AccountTextField("Repository URL", false, composite);
        urlField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        urlField.setText(initialUrl);
        HostingProviderButton.create(composite, hostingProviders, clientFactory, getOwnerWindow(), (Text)urlField.getControl());
        directoryField = DirectoryField.create("Local Directory", "Select the Directory to Clone Into", getOwnerWindow(), composite);
        final GridData fieldData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        fieldData.widthHint = 320;
        directoryField.getField().getControl().setLayoutData(fieldData);
        getValidation().bind(urlField, event -> {
          // A blank or whitespace-only URL is rejected. performFinish() trims the text the same
          // way before parsing it.
          if (urlField.getText().trim().isEmpty()) {
            throw new ValidationException("Please specify the URL or path of the repository to clone.");
          }
        });
        getValidation().bind(directoryField.getField(), event -> {
          final File file = directoryField.getFile();
          // Rejects a missing or relative path and a path that names an existing file. A directory
          // that doesn't exist yet passes.
          if (file == null || !file.isAbsolute() || file.isFile()) {
            throw new ValidationException("Please specify the directory to clone into.");
          }
        });
        return composite;
      }
    };
  }

  @Override
  protected void performFinish() {
    url = Url.parse(urlField.getText().trim());
    directory = directoryField.getFile();
    // The chosen directory is also stored in the shared holder, so its other users see the new
    // location.
    context.setFile(directory);
  }

  @NotNull
  public Url getUrl() {
    return url;
  }

  @NotNull
  public File getDirectory() {
    return directory;
  }
}
