package norterex;

import java.util.List;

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
    return model.getItems(false, false).size() == 1;
  }

  @Override
  protected void performAction(Object item) {
    final List<Object> rows = model.getItems(false, false);
    final ObjectId2 commit = Assertions.notNull(((CommitRow) rows.get(0)).getCommitId());
    new ConfirmDialog(RevertTexts.getCommandName(), "Do you want to revert the selected commit?",
                      "This will create a commit that reverts the changes of " + ObjectIds.abbreviate(commit) + ".", RevertTexts.getCommandName(), true,
                      null, context.getOwner()).open(new AbstractTask() {
      @Override
      protected void run() {
        context.getHistoryModel().runOperation(new KeyedOperation(model.getLocation()) {
          @Override
          @Nullable
          protected ActionListener process(@NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                                           @NotNull CommandCallback callback, @NotNull FailureHandler failureHandler,
                                           @NotNull CancellationChecker cancellationChecker) throws AppException {
            try {
              view.getRevertCommand().revert(commit, null, true, output.getStatus());
            } finally {
              callback.onResult(entry, RefreshMode.FULL, false);
            }
            return null;
          }
        }, new TaskInfo(RevertTexts.getCommandName()));
      }
    });
  }
}
