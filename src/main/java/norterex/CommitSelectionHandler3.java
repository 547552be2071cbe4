/*
 * Offers a merge of the commit selected in a log selection. The handler applies only to a real,
 * non-virtual commit. Performing it shows a MergeOptionsDialog and hands it a MergeTask that runs
 * the merge. The untyped overrides cast to LogSelection and delegate. The handler registers itself
 * with its source on construction, and MergeTask later reads the context field to reach the
 * command runner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CommitSelectionHandler3 extends SelectionActionHandler {
  @NotNull
  final ActionContext context;

  public CommitSelectionHandler3(@NotNull LogSelection source, @NotNull ActionContext context) {
    super(source);
    if (source == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (context == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    this.context = context;
    source.addHandler(this);
  }

  protected boolean isEligible(@NotNull LogSelection action) {
    if (action == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    final CommitRow commit = action.getCommit(false);
    return commit != null && !commit.isVirtual();
  }

  protected void handleSelection(@NotNull LogSelection selection) {
    if (selection == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // Returns without showing any dialog when RepositoryChecks reports the selected location as
    // busy.
    if (RepositoryChecks.isBusy((RepositoryHandle) selection.getLocation(), context))
      return;

    CommitRow commit = (CommitRow) Assertions.assertNotNull(selection.getCommit(false));

    MergeOptionsDialog op = MergeOptionsDialog.create(context.getWindow());
    op.open(new MergeTask(this, selection, commit, op));
  }

  @Override
  protected boolean isVisible(ActionTarget c) {
    return isEligible((LogSelection) c);
  }

  @Override
  protected void perform(ActionTarget c) {
    handleSelection((LogSelection) c);
  }
}
