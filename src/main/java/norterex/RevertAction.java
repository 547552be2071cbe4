/*
 * Applies only when exactly one commit row is selected. A merge commit first goes through a parent
 * chooser whose choice supplies the mainline, while any other commit asks for confirmation. Both
 * paths lead to revert, which runs a keyed operation on the history model that calls the view's
 * revert command and always requests a full refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Branch > Revert in a log window: reverts the selected commit in the working tree and commits the result (git revert). */
final class RevertAction extends AbstractCommitAction {
  @NotNull
  private final FilterContext context;

  RevertAction(@NotNull CommitListModel model, @NotNull FilterContext context) {
    super(model);
    this.context = context;
    model.register(this);
  }

  @Override
  protected boolean canApply(@Nullable ModelItem item) {
    // The item argument is ignored; the model's current selection decides.
    return model.getItems(false, false).size() == 1;
  }

  @Override
  protected void performAction(Object item) {
    // Relies on canApply having checked that exactly one row is selected.
    final CommitRow row = (CommitRow) model.getItems(false, false).get(0);
    final ObjectId2 commit = Assertions.notNull(row.getCommitId());
    // More than one parent means a merge, which git can only revert relative to a chosen parent,
    // the mainline, as with git revert -m.
    if (row.getParentIds().size() > 1) {
      final ParentChooser chooser = ParentChooser.create(RevertTexts.getCommandName(), row.getParentIds(), null, context.getOwner());
      // Only the mainline chosen in the dialog is used; the callback's other arguments are
      // ignored.
      chooser.setAction(new CherryPickParentChoice((selection, ids, mainline, goesIntoMaster) -> revert(commit, mainline), chooser,
                                                   (RepositoryInfo) model.getContext(), row, null));
      return;
    }
    // A commit with a single parent is reverted with no mainline, once the user confirms.
    new ConfirmDialog(RevertTexts.getCommandName(), "Do you want to revert the selected commit?",
                      "This will create a commit that reverts the changes of " + ObjectIds.abbreviate(commit) + ".", RevertTexts.getCommandName(), true,
                      null, context.getOwner()).open(new AbstractTask() {
      @Override
      protected void run() {
        revert(commit, null);
      }
    });
  }

  private void revert(@NotNull ObjectId2 commit, @Nullable Integer mainline) {
    context.getHistoryModel().runOperation(new KeyedOperation(model.getLocation()) {
      @Override
      @Nullable
      protected ActionListener process(@NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                                       @NotNull CommandCallback callback, @NotNull FailureHandler failureHandler,
                                       @NotNull CancellationChecker cancellationChecker) throws AppException {
        try {
          view.getRevertCommand().revert(commit, mainline, true, output.getStatus());
        } finally {
          // In a finally block so the history is refreshed even when the revert throws, keeping
          // the view in step with whatever the working tree now holds.
          callback.onResult(entry, RefreshMode.FULL, false);
        }
        return null;
      }
    }, new TaskInfo(RevertTexts.getCommandName()));
  }
}
