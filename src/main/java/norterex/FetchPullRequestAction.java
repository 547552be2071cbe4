/*
 * A command that is enabled and visible only while the model's branch-name selection holds a pull
 * request ref. When performed, it queues a FetchPullRequestTask on the history model under the
 * title "Fetch Pull Request". The branch browser listener and the edit context are passed through
 * to that task unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class FetchPullRequestAction extends AbstractCommand {
    private final CommentSelectionListener branchBrowser;
    private final CommentEditContext pullRequestContext;

    public FetchPullRequestAction(@NotNull CommitListModel model, @NotNull FilterContext context, @NotNull CommentSelectionListener branchBrowser, @NotNull CommentEditContext pullRequestContext) {
        super(model, context);
        this.branchBrowser = branchBrowser;
        this.pullRequestContext = pullRequestContext;

        // Registers with the model so that it can refresh the enabled and visible state.
        model.register(this);
    }

    @Override
    protected boolean isEnabled(@NotNull CommitListModel model) {
        PullRequestSelection branchNames = model.getBranchNames();
        return branchNames.get() != null;
    }

    @Override
    protected boolean isVisible(@NotNull CommitListModel model) {
        PullRequestSelection branchNames = model.getBranchNames();
        return branchNames.get() != null;
    }

    @Override
    protected void perform(@NotNull CommitListModel model) {
        PullRequestSelection branchNames = model.getBranchNames();
        // Relies on isEnabled having required a non-null selection before perform is called.
        PullRequestRef ref = Assertions.notNull(branchNames.get());

        BranchDelegate executor = context.getHistoryModel();
        // The task gets the pull request, the model's repository cast to RepositoryInfo, and the
        // ref's own repository id.
        executor.register(new FetchPullRequestTask(ref.getPullRequest(), (RepositoryInfo) model.getRepository(), ref.getRepository(), branchBrowser, pullRequestContext, context.getContext()),
                new TaskInfo("Fetch Pull Request"));
    }
}
