/*
 * Closes a selected incoming pull request on the hosting server without merging it, after the user
 * confirms. The selection is looked up through MergePullRequestAction.findPullRequest against the
 * pull request set, and the static close routine is shared with the retract action, which passes
 * its own title and question.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Reject Pull Request: closes the selected incoming pull request on its hosting provider without merging it. */
final class PullRequestRejectAction extends AbstractCommand {
  @NotNull
  private final CommentModel pullRequestSet;
  @NotNull
  private final CommentSelectionListener branchBrowser;
  @NotNull
  private final CommentEditContext pullRequestContext;

  public PullRequestRejectAction(@NotNull CommitListModel model, @NotNull FilterContext context, @NotNull CommentModel pullRequestSet,
                                 @NotNull CommentSelectionListener branchBrowser, @NotNull CommentEditContext pullRequestContext) {
    super(model, context);
    this.pullRequestSet = pullRequestSet;
    this.branchBrowser = branchBrowser;
    this.pullRequestContext = pullRequestContext;
    model.register(this);
  }

  /**
   * Enabled only for a found pull request that is a draft, the incoming case, and whose flag is
   * set.
   */
  @Override
  protected boolean isEnabled(@NotNull CommitListModel model) {
    final PullRequestRef ref = MergePullRequestAction.findPullRequest(model, pullRequestSet);
    // the flag of PullRequest is its state "open" (GitHubRepoApi.parsePull)
    return ref != null && ref.isDraft() && ref.getPullRequest().isMerged();
  }

  @Override
  protected void perform(@NotNull CommitListModel model) {
    final PullRequestRef ref = Assertions.notNull(MergePullRequestAction.findPullRequest(model, pullRequestSet));
    // The question names number and title, e.g. "Reject pull request #5 'Fix docs'?".
    close(ref, (RepositoryInfo) model.getRepository(), context, branchBrowser, pullRequestContext, PullRequestTitles.rejectTitle(),
          "Reject pull request #" + ref.getPullRequest().getNumber() + " '" + ref.getPullRequest().getTitle() + "'?");
  }

  /**
   * Shows a confirmation dialog and, when accepted, schedules a CommentPoster whose post step only
   * closes the pull request; unlike PullRequestOperation, no comment is added. The title is passed
   * twice to the dialog and also names the task and prefixes the failure message.
   */
  static void close(@NotNull PullRequestRef ref, @NotNull RepositoryInfo repository, @NotNull FilterContext context,
                    @NotNull CommentSelectionListener branchBrowser, @NotNull CommentEditContext pullRequestContext, @NotNull String title,
                    @NotNull String question) {
    final OwnerWindow owner = context.getContext();
    // On a declined dialog nothing is scheduled and the server is not contacted.
    if (!Dialogs.confirm(title, question, "The pull request will be closed without merging it.", title, true, owner)) {
      return;
    }
    final PullRequest pullRequest = ref.getPullRequest();
    context.getHistoryModel().schedule(new CommentPoster(repository, ref.getRepository(), branchBrowser, pullRequestContext, owner) {
      @Override
      protected void post(@NotNull GitHubRepoApi api, @NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                          @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler,
                          @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner) {
        // The prefix tells which action failed, e.g. 'Retract Pull Request #5'.
        failureHandler.setMessage(title + " #" + pullRequest.getNumber());
        api.closePull(pullRequest);
      }
    }, new TaskInfo(title));
  }
}
