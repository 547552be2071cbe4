/*
 * Two-page wizard for opening or creating a repository. The first page picks and classifies a
 * directory and reports back through selectFile. The second page holds the target project and the
 * directory, and performFinish applies it. The directory, repository and new-repository getters
 * read from that second page, so they need createPages to have run. getSelectedFile is kept here
 * instead and tells the caller whether an init is still needed.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class OpenRepositoryDialog extends AbstractWizardDialog {
  private final ProjectNode parent;
  private final boolean initialize;
  private final GitRunner repositoryLocator;
  private final HgExecutable vcsChooser;
  private final ProjectCollection options;
  private final DirectoryHolder context;
  private final Formatter settingsStore;

  private RepositoryOptionsPage openPage;
  private File selectedFile;

  public static String getTitle() {
    return "Open Repository";
  }

  public OpenRepositoryDialog(ProjectNode _parent, boolean _initialize, @NotNull GitRunner _repositoryLocator,
                              @NotNull HgExecutable _vcsChooser, @NotNull ProjectCollection _options,
                              @NotNull DirectoryHolder _context, @NotNull Formatter _settingsStore, @NotNull OwnerWindow owner) {

    super(268437616,
            owner);
    parent = _parent;
    initialize = _initialize;
    repositoryLocator = _repositoryLocator;
    vcsChooser = _vcsChooser;
    options = _options;
    context = _context;
    settingsStore = _settingsStore;

    setTitle(OpenRepositoryDialog.getTitle());
  }

  @Override
  protected void createPages() {
    new RepositoryPage(initialize,
      context, this, repositoryLocator, vcsChooser, settingsStore, getOwnerWindow());
    // Kept in a field because every result getter and performFinish delegate to this page.
    openPage = new RepositoryOptionsPage(parent, initialize, options, this);
  }

  @Override
  protected void performFinish() {
    openPage.apply();
  }

  public File getSelectedDirectory() {
    return openPage.getDirectory();
  }

  public ProjectNode getSelectedRepository() {
    return openPage.getRepository();
  }

  public boolean isNewRepository() {
    return openPage.isNewRepository();
  }

  /**
   * Non-null only when the last selectFile call asked for initialization; RepositoryOpener runs an
   * init command on it in that case.
   */
  public File getSelectedFile() {
    return selectedFile;
  }

  /**
   * The directory always goes to the options page with the third flag; it becomes selectedFile
   * only when the second flag is true and otherwise clears it to null.
   */
  public void selectFile(File file, boolean passPhraseIssue, boolean initialCommit) {
    openPage.setDirectory(file, initialCommit);
    selectedFile = passPhraseIssue ? file : null;
  }

}
