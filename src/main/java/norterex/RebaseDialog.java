/*
 * Shows a single-selection commit list taken from the repository's log. When the dialog loads,
 * loadData stores the selected commit's revision in onto, and createCommand turns it into a rebase
 * of the current branch onto that commit. createCommand asserts that onto is set, so loadData must
 * have run first. The current branch is read with JGit from the directory of the location.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the commit onto which the current branch of a Git repository is rebased. */
final class RebaseDialog extends Dialog {
  @NotNull
  private final Location location;
  @NotNull
  private final OwnerWindow owner;
  /**
   * -1, or any value not above zero, keeps the shell's own width, because initShell applies only a
   * positive width.
   */
  private int width = -1;
  @Nullable
  private ObjectId2 onto;

  RebaseDialog(@NotNull LocalRepository repository, @NotNull Location location, @NotNull AppContext context, @NotNull OwnerWindow owner) {
    super(RemoteLog.of(repository.toStateHandle()), RebaseTexts.getRebaseLabel(), RebaseTexts.getRebaseDescription(), Icons.getRebaseIcon(), context,
          null, owner);
    this.location = location;
    this.owner = owner;
    getCommitList().setSingleSelection();
    getOkButton().setText(RebaseTexts.getRebaseLabel());
  }

  void setWidth(int width) {
    this.width = width;
  }

  void setCallback(@NotNull AbstractTask callback) {
    open(callback);
  }

  @NotNull
  CommandConstants createCommand() {
    final ObjectId2 commit = Assertions.notNull(onto);
    // toHead is false, so RebaseRangeOperation neither reads nor moves the checked-out branch.
    // Upstream is null and merges are not preserved.
    return new RebaseRangeOperation(location, new ObjectIdProvider(commit), false, currentBranch(), null, false, owner);
  }

  // the checked-out branch, else HEAD
  @NotNull
  private RefName2 currentBranch() {
    // If building the JGit repository fails, the IOException branch yields HEAD.
    // Try-with-resources closes the repository in both cases.
    try (org.eclipse.jgit.lib.Repository repository = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().findGitDir(location.getFile()).build()) {
      final String branch = repository.getFullBranch();
      // getFullBranch gives a name such as refs/heads/main when a branch is checked out, or a
      // commit id when HEAD is detached. Only the refs/heads/ case maps to a branch, by its short
      // name; everything else becomes HEAD.
      return branch != null && branch.startsWith(org.eclipse.jgit.lib.Constants.R_HEADS) ? RefName2.fromBranch(repository.getBranch()) : RefName2.HEAD;
    } catch (java.io.IOException e) {
      return RefName2.HEAD;
    }
  }

  @Override
  protected void validate(@NotNull SelectionValidation status) throws ValidationException {
    // loadData depends on this check, since it casts and asserts a selected item.
    status.requireSingleSelection("Select the commit onto which the current branch is rebased.");
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    final Composite list = createListArea(parent);
    setChangeListener(ChangeListener.create());
    return list;
  }

  @Override
  protected void initShell(@NotNull Shell shell) {
    super.initShell(shell);
    if (width > 0) {
      shell.setSize(width, shell.getSize().y);
    }
  }

  @Override
  protected void loadData() {
    // The selected item must be a CommitInfo. Its revision becomes onto, which createCommand reads
    // later.
    onto = ((CommitInfo) Assertions.notNull(getCommitList().getSelectedItem())).getRevision();
    super.loadData();
  }
}
