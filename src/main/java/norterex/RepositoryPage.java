/*
 * First page of the open-repository wizard. It lets the user pick a directory and accepts only an
 * absolute path that is not a regular file. On finish it classifies the directory as a detected
 * repository, an SVN working copy, or anything else. A detected repository completes the page at
 * once, and an SVN copy only shows an error. Anything else prompts the user to initialize, and the
 * chosen task later calls openRepository. openRepository is the one place that reports the
 * directory and flags to the dialog, stores the directory and completes the page.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.Composites;

final class RepositoryPage extends AbstractWizardPage implements SettingsPanel {
  /**
   * Comes from the dialog's initialize flag and changes the third flag passed when a repository is
   * detected.
   */
  private final boolean allowCreate;
  private final DirectoryHolder context;
  private final OwnerWindow owner;
  /**
   * Git runner: its filesystem helps detect a repository, and its availability chooses the init
   * prompt.
   */
  private final GitRunner vcsOptions;
  /**
   * Holds the Mercurial executable; its availability chooses the init prompt.
   */
  private final HgExecutable gitOptions;
  private final Formatter messages;

  private DirectoryField chooser;

  public RepositoryPage(boolean _allowCreate, @NotNull DirectoryHolder _context, @NotNull OpenRepositoryDialog dialog, @NotNull GitRunner _vcsOptions, @NotNull HgExecutable _gitOptions, @NotNull Formatter _messages,
                        @NotNull OwnerWindow _owner) {
    super("Repository", dialog);
    allowCreate = _allowCreate;
    context = _context;
    owner = _owner;
    vcsOptions = _vcsOptions;
    gitOptions = _gitOptions;
    messages = _messages;
  }

  public void validate(@NotNull ChangeEvent event) throws ValidationException {
    // Only the directory field is checked; events from any other source pass.
    if (event == chooser.getField()) {
      File root = chooser.getFile();

      // Rejects an empty path, a relative path or an existing regular file. A path that does not
      // exist yet passes, because isFile is false for it.
      if (root==null || !root.isAbsolute() || root.isFile()) {
        throw new ValidationException("Please specify the root directory of a Git or Mercurial repository.");
      }
    }
  }

  @Override
  public String getDescription() {
    return "Specify the Git or Mercurial repository to open. To create a new repository, specify an empty directory.";
  }

  @Override
  public Control createControl(@NotNull Composite parent) {
    // The new child composite replaces the parameter and becomes the returned control.
    parent = Composites.createComposite(parent);

    chooser = DirectoryField.create(RepositoryTexts.getDirectoryLabel(), RepositoryTexts.getDirectoryDialogTitle(), owner, parent);
    // Prefills the field from the shared holder that openRepository updates, so the last directory
    // used reappears.
    chooser.setFile(context.getFile());
    FormBuilder.layoutChooser(chooser);
    getValidation().bind(chooser.getField(), this);

    ChangeListener changeListener = ChangeListener.create();
    chooser.addChangeListener(changeListener);
    // Fires once after wiring so the prefilled value is handled like an edit.
    changeListener.fire();

    if (parent==null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return parent;
  }

  @Override
  public void finish() {
    File directory = (File) Assertions.notNull(chooser.getFile());

    // Two independent detections: the first uses the Git runner's filesystem, the second
    // AppConstants.isRepository.
    boolean repositoryOpened = Repository4.isRepository(directory, vcsOptions.getFS());
    boolean fileSelected = AppConstants.isRepository(directory, false);

    // A detected repository opens without init. The third flag is true only when the second
    // detection matched and either creation is allowed or the first failed. For example, with
    // allowCreate false and both detections true, it is true and (false or false), which is false.
    if (repositoryOpened || fileSelected) {
      // Don't initialize.
      openRepository(directory, false, fileSelected && (allowCreate || !repositoryOpened));

    } else if (SvnDetector.isWorkingCopy(directory)) {
      // SVN working copies are refused; openRepository is not called on this path.
      Dialogs.showError(((OpenRepositoryDialog) getDialog()).getShell(),
                     "Can't open SVN working copy, please re-clone with NorteRex/Hg.",
                     "You are trying to open an existing SVN working copy which is not possible with NorteRex/Hg. Instead, please use " + messages.format(
                         ActionIds.projectClone) + " to create a Git clone of your SVN repository (i.e. a working copy based on Git instead of SVN)." ,
                     false, owner);

    } else {
      // Neither detection matched, so which initialization prompt appears depends on the
      // executables that are available.
      String message = "The specified directory does not appear to be a valid Git or Mercurial repository.";
      // Git is unavailable, so the only offer is Mercurial, and InitMercurialTask opens the
      // directory with both flags true.
      if (!vcsOptions.isAvailable()) {
        // Mercurial configured, Git not
        ConfirmDialog c = new ConfirmDialog(
          ((OpenRepositoryDialog) getDialog()).getShell(),
          "Should '" + directory.getName() + "' be initialized as a new Mercurial repository?",
          message, "Initialize", false, null, owner);
        c.open(new InitMercurialTask(this, directory));

      } else if (!gitOptions.isAvailable()) {
        // Git configured, Mercurial not
        ConfirmDialog c = new ConfirmDialog(
          ((OpenRepositoryDialog) getDialog()).getShell(),
          "Should '" + directory.getName() + "' be initialized as a new Git repository?",
          message, "Initialize", false, null, owner);
        c.open(new InitGitTask(this, directory));

      } else {
        // Both executables are available: the user picks Git or Mercurial, and
        // InitRepositoryTypeTask turns the answer into the third flag.
        ChoiceDialog.create(
          ((OpenRepositoryDialog) getDialog()).getShell(),
          "What type of repository '" + directory.getName() + "' should be initialized to?",
          message, "Git", "Mercurial",
          true,
          false, owner).open(new InitRepositoryTypeTask(this, directory));
      }
    }
  }

  /**
   * Package-visible so the init tasks can complete the page. The second flag requests
   * initialization, and the tasks pass true as the third flag for Mercurial and false for Git.
   */
  final void openRepository(File directory, boolean selection, boolean fileSelected) {
    ((OpenRepositoryDialog) getDialog()).selectFile(directory, selection, fileSelected);
    // Stored so that the next dialog prefills this directory.
    context.setFile(directory);
    super.finish();
  }

}
