/*
 * Adds one log window action that either applies the stash selected in the Branches view or drops
 * it, depending on the flag fixed at construction. The label, description and task name all follow
 * that flag. execute reads the selected stash's ref object and runs a keyed operation for the
 * model's location. That operation calls the view's stash command and then asks for a repository
 * refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Apply Stash and Drop Stash in a log window: apply the stash selected in the Branches view to the working tree, or delete it, with the first-commit StashCommand. */
final class StashApplyAction extends BaseAction {
  @NotNull
  private final FilterContext context;
  /**
   * Fixed per instance: true builds the Drop action, false the Apply action, so two instances
   * cover both commands.
   */
  private final boolean drop;

  StashApplyAction(@NotNull CommitListModel model, @NotNull FilterContext context, boolean drop) {
    super(model);
    this.context = context;
    this.drop = drop;
    setText(drop ? StashTexts.getStashDropLabel() : StashTexts.getStashApplyLabel());
    setDescription(drop ? StashTexts.getStashDropDescription() : StashTexts.getStashApplyDescription());
    model.addAction(this);
  }

  @Override
  protected boolean accepts(@NotNull CommitListModel model) {
    // Enabled only while the branch status has a stash item selected, which is also what execute
    // relies on.
    return model.getBranchStatus().getStashItem() != null;
  }

  @Override
  protected void execute(@NotNull CommitListModel model) {
    // The stash id is read once, when the action runs, so a later change of selection does not
    // affect the queued operation.
    final ObjectId2 stash = Assertions.notNull(model.getBranchStatus().getStashItem()).getRefObject();
    context.getHistoryModel().runOperation(new KeyedOperation(model.getLocation()) {
      @Override
      protected ActionListener process(RepositoryEntry2 entry, RepositoryView view, OutputSink output, CommandCallback callback,
                                       FailureHandler failureHandler, CancellationChecker cancellation) throws AppException {
        if (drop) {
          view.getStashCommand().drop(stash, output.getStatus());
        } else {
          view.getStashCommand().apply(stash, false, false, output.getStatus());
        }
        // Both branches end with a repository refresh, because either one changes the stash list
        // and apply also changes the working tree.
        callback.onResult(entry, RefreshMode.REPOSITORY, false);
        return null;
      }
    }, new TaskInfo(drop ? StashTexts.getDropCommandName() : StashTexts.getApplyCommandName()));
  }
}
