/*
 * Closes the user's own outgoing pull request, the non-draft case that the reject action leaves
 * out, after a confirmation. It reuses PullRequestRejectAction.close with its own title and
 * question, so the dialog, scheduling and closing match the reject action and only the wording
 * differs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Retract Pull Request: closes the selected outgoing pull request, one the user has sent, on its hosting provider. */
final class PullRequestRetractAction extends AbstractCommand {
  @NotNull
  private final CommentModel pullRequestSet;
  @NotNull
  private final CommentSelectionListener branchBrowser;
  @NotNull
  private final CommentEditContext pullRequestContext;

  public PullRequestRetractAction(@NotNull CommitListModel model, @NotNull FilterContext context, @NotNull CommentModel pullRequestSet,
                                  @NotNull CommentSelectionListener branchBrowser, @NotNull CommentEditContext pullRequestContext) {
    super(model, context);
    this.pullRequestSet = pullRequestSet;
    this.branchBrowser = branchBrowser;
    this.pullRequestContext = pullRequestContext;
    model.register(this);
  }

  /**
   * Mirrors the reject action's check with the draft test inverted, so for any found pull request
   * whose flag is set exactly one of the two actions is enabled.
   */
  @Override
  protected boolean isEnabled(@NotNull CommitListModel model) {
    final PullRequestRef ref = MergePullRequestAction.findPullRequest(model, pullRequestSet);
    // the flag of PullRequest is its state "open" (GitHubRepoApi.parsePull)
    return ref != null && !ref.isDraft() && ref.getPullRequest().isMerged();
  }

  @Override
  protected void perform(@NotNull CommitListModel model) {
    final PullRequestRef ref = Assertions.notNull(MergePullRequestAction.findPullRequest(model, pullRequestSet));
    PullRequestRejectAction.close(ref, (RepositoryInfo) model.getRepository(), context, branchBrowser, pullRequestContext, "Retract Pull Request",
                                  "Retract your pull request #" + ref.getPullRequest().getNumber() + " '" + ref.getPullRequest().getTitle() + "'?");
  }
}
