/*
 * Deletes, as a background operation, the local ref that holds the fetched head of the selected
 * pull request, and is enabled and shown only while the model's selection yields a pull request.
 * The deletion runs as a keyed operation on the model's repository and then asks for a repository
 * refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Drop Local Data: deletes the local ref that Fetch Pull Request wrote for the selected pull request. */
final class PullRequestDropAction extends AbstractCommand {
  public PullRequestDropAction(@NotNull CommitListModel model, @NotNull FilterContext context) {
    super(model, context);
    model.register(this);
  }

  @Override
  protected boolean isEnabled(@NotNull CommitListModel model) {
    return model.getBranchNames().get() != null;
  }

  @Override
  protected boolean isVisible(@NotNull CommitListModel model) {
    return model.getBranchNames().get() != null;
  }

  @Override
  protected void perform(@NotNull CommitListModel model) {
    final PullRequestRef ref = Assertions.notNull(model.getBranchNames().get());
    final RefName2 localRef = PullRequestRef.toRef(ref.getPullRequest());
    context.getHistoryModel().runOperation(new KeyedOperation(model.getRepository()) {
      @Override
      protected ActionListener process(RepositoryEntry2 entry, RepositoryView view, OutputSink output, CommandCallback callback,
                                       FailureHandler failureHandler, CancellationChecker cancellation) throws AppException {
        // Removes the ref built by PullRequestRef.toRef, e.g. refs/pull/7/head for pull request 7;
        // nothing is sent to the hosting server here.
        view.getRefUpdater().delete(localRef, output.getStatus());
        // Reports the entry for a repository-level refresh once the ref is gone, so views stop
        // listing it.
        callback.onResult(entry, RefreshMode.REPOSITORY, false);
        return null;
      }
    }, new TaskInfo("Drop Local Data"));
  }
}
