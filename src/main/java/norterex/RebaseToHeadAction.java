/*
 * Offers a rebase-to-HEAD action for the single selected commit in a commit list. It is enabled
 * when the model has a non-empty sole item. Performing it first checks whether the repository is
 * blocked for rebasing, then shows a confirmation dialog that is given a RebaseTask. The dialog
 * text and the action label come from the ref currently held by the shared ref selection and fall
 * back to HEAD when none is set. The label is rebuilt every time updateState runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RebaseToHeadAction extends AbstractCommitAction {
  final FilterContext context;
  private final RefSelection selection;

  public RebaseToHeadAction(@NotNull CommitListModel commitListModel, @NotNull FilterContext filterContext,
  @NotNull RefSelection unifiedRefSelection) {
    super(commitListModel);
    this.context = filterContext;
    this.selection = unifiedRefSelection;

    commitListModel.addAction(this);
  }

  protected void rebaseToHead(@NotNull CommitListModel model) {
    // Asserts that the sole target is non-null before casting it to ChangeSet; the false, false
    // arguments match those used by isRebaseEnabled.
    final ChangeSet commit = (ChangeSet) Assertions.notNull(model.getSoleItemTarget(false, false));
    final RepositoryInfo location = (RepositoryInfo) model.getLocation();

    // If the repository is blocked for the rebase operation, the method returns here and no dialog
    // is shown.
    if (ApplicabilityChecker.isBlocked(location, RebaseTexts.getName(), true, this.context)) {
      return;
    }

    final OwnerWindow monitor = this.context.getOwner();
    final ConfirmationDialog confirmDiag = new ConfirmationDialog("Rebase to HEAD", getRebaseQuestion(),
        getRebaseDescription(), "Rebase to HEAD", false, null, monitor);
    // The task is built before the dialog runs and carries the commit, location and owner window
    // captured above.
    confirmDiag.run(new RebaseTask(this, commit, location, monitor));

  }

  protected boolean isRebaseEnabled(@NotNull CommitListModel model) {
    final RefCollection<RefInfo> commit = model.getSoleItem(false, false);
    // Both a null and an empty collection make the action unavailable.
    return commit != null && !commit.isEmpty();
  }

  @Override
  public void updateState() {
    super.updateState();

    // Runs after super.updateState, so the ref-dependent label set here is the last one applied in
    // this update; it is translated after being built.
    super.setLabel(Strings2.translate(getRebaseLabel()));
  }

  private String getRebaseQuestion() {
    final RefName2 currentRef = this.selection.getCurrentRef();
    final StringBuilder desc = new StringBuilder();
    desc.append("Should commits be rebased to ");
    // Example: a current ref with short name main gives "Should commits be rebased to branch
    // 'main'?", and no current ref gives "Should commits be rebased to HEAD?".
    if (currentRef != null) {
      desc.append("branch '");
      desc.append(currentRef.getShortName());
      desc.append('\'');
    } else {
      desc.append("HEAD");
    }
    desc.append("?");
    return desc.toString();
  }

  private String getRebaseDescription() {
    final RefName2 currentRef = this.selection.getCurrentRef();
    final StringBuilder desc = new StringBuilder();
    desc.append("This will apply commits up to the selected one to the ");
    // Example: main gives "...to the working tree branch 'main' (HEAD), just like...", while a
    // null ref gives "...to the HEAD, just like...".
    if (currentRef != null) {
      desc.append("working tree branch '");
      desc.append(currentRef.getShortName());
      desc.append("' (HEAD)");
    } else {
      desc.append("HEAD");
    }
    desc.append(", just like a sequence of cherry-pick && commit would do.");
    return desc.toString();
  }

  final String getRebaseLabel() {
    final RefName2 currentRef = this.selection.getCurrentRef();
    final StringBuilder label = new StringBuilder();
    label.append("Rebase to HEAD");
    if (currentRef != null) {
      final String shortName = currentRef.getShortName();
      // A short name of HEAD adds nothing and a null ref adds nothing, so both read just "Rebase
      // to HEAD"; main gives "Rebase to HEAD (main)".
      if (!"HEAD".equals(shortName)) {
        label.append(" (");
        label.append(shortName);
        label.append(')');
      }
    }
    return label.toString();
  }

  @Override
  protected boolean canApply(@Nullable ModelItem item) {
    // Applicability uses the same test as isRebaseEnabled.
    return isRebaseEnabled((CommitListModel) item);
  }

  @Override
  protected void performAction(Object item) {
    rebaseToHead((CommitListModel) item);
  }
}
